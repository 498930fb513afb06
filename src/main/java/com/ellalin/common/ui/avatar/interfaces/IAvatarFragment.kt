/*
 * A marker interface with no members, implemented by AvatarFragmentView.
 */
package com.ellalin.common.ui.avatar.interfaces

interface IAvatarFragment
