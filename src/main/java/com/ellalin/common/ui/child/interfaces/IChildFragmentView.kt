/*
 * UI calls the child profile presenter can make on its fragment: showing the name and the name
 * error, offering photo sources, showing an avatar or bitmap photo, opening photo editing, and
 * handling save and back.
 */
package com.ellalin.common.ui.child.interfaces

import android.graphics.Bitmap
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView

interface IChildFragmentView : IBaseFragmentView {
    fun showChildNameErrorMsg(show: Boolean)
    fun setChildName(childName: String)
    fun showPhotoOptions()
    fun openAvatarSelectionView(currentUserAvatar: String?)
    /**
     * The overloads accept either a drawable resource id or a decoded Bitmap.
     */
    fun setChildPhoto(imageDrawable: Int)
    fun setChildPhoto(bitmapPhoto: Bitmap)
    fun openProfilePhotoEdit(imageSrc: String, imageDst: String, imageSize: Int, isCameraPath: Boolean)
    fun choosePhotoFromLibrary()
    fun takePhotoFromCamera()
    fun onSaveBtnClick()
    /**
     * The empty default body means implementers override it only when they need to react after an
     * update.
     */
    fun onChildUpdated() {}
    fun backActionBtn()
    fun enableActionBtn(enable: Boolean)
}
