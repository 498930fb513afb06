/*
 * Declares storage operations for a single child: insert, read (nullable) and delete.
 */
package com.ellalin.common.database.dao

import com.ellalin.pojos.Child

interface ChildDAO {

    fun insertChild(child: Child)

    fun deleteChild()

    val child: Child?
}
