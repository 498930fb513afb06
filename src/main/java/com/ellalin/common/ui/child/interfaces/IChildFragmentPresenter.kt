/*
 * Operations the child profile screen hands to its presenter: loading the child's info, picking an
 * avatar or a camera or library photo, cropping, editing the name, saving the profile, starting a
 * timer and logging navigation.
 */
package com.ellalin.common.ui.child.interfaces

import java.io.File

interface IChildFragmentPresenter {
    fun loadChildInfo()
    fun onChooseAvatarClick()
    fun handleChangePhotoTextClick()
    fun onTakePhotoOptionClick()
    fun onChooseFromLibraryClick()
    fun onAvatarSelected(selectedAvatar: Int)
    fun onPhotoSelected(imageSrc: String, imageDst: String, imageSize: Int, isCameraPath: Boolean)
    fun onBabyNameTextChange(babyName: String)
    fun updateChildProfile(childPhotoFile: File?)
    fun handleStartTimer()
    fun onPhotoCropped(photoFile: File)
    fun logNavigation(nvigateTo: String)
}
