package com.ellalin.common.ui.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Makes the child's profile photo: the picked or taken image (extra "imageSrc", a content URI or
 * a path) is cropped to its centre square, scaled to the photo size and written as a JPEG to the
 * file "imageDst". Answers RESULT_OK when the photo was written.
 */
class ProfilePhotoView : BaseView() {

    override fun getBasePresenterImpl(): IBasePresenter = BasePresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getStringExtra("imageSrc")
        val destination = intent.getStringExtra("imageDst")
        val written = source != null && destination != null &&
            try { writePhoto(source, File(destination)) } catch (e: IOException) { false } catch (e: SecurityException) { false }
        setResult(if (written) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    private fun writePhoto(source: String, destination: File): Boolean {
        val uri = Uri.parse(source)
        val image = (if (uri.scheme == null || uri.scheme == "file") BitmapFactory.decodeFile(uri.path ?: source)
        else contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }) ?: return false
        val side = minOf(image.width, image.height)
        val square = Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
        val photo = Bitmap.createScaledBitmap(square, PHOTO_SIZE, PHOTO_SIZE, true)
        FileOutputStream(destination).use { photo.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return true
    }

    companion object {
        private const val PHOTO_SIZE = 512
        private const val JPEG_QUALITY = 90
    }
}
