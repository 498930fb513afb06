/*
 * Runs the child profile screen, where the user edits a child's name and photo and saves them.
 * onCreateView builds a ChildFragmentPresenter with this fragment as its view and sends it clicks
 * and text changes. The IChildFragmentView overrides here are the calls that presenter can make
 * back to open the photo sheet, the camera, the library, the crop screen or the avatar picker, and
 * to fill the name and image. Every photo flow writes into one shared file, mChildPhotoFile, which
 * is created on first use and then reused, and the save button passes that file to
 * updateChildProfile. The result launchers are registered in property initializers, during
 * construction, as the Activity Result API requires.
 */
package com.ellalin.common.ui.child

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.selnotra.widgetlib.widgets.widget.WidgetCustomEditText
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog
import com.ellalin.api.EllalinApi
import com.ellalin.common.R
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.avatar.AvatarView
import com.ellalin.common.ui.child.interfaces.IChildFragmentPresenter
import com.ellalin.common.ui.child.interfaces.IChildFragmentView
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.ui.view.ProfilePhotoView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.BetterActivityResult
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

import java.io.File

import org.greenrobot.eventbus.EventBus

open class ChildFragmentView : BaseFragmentView(), IChildFragmentView {

    /**
     * Stays null when the fragment has no activity at onCreateView, so every ?. call on it then
     * does nothing.
     */
    private var mIChildFragmentPresenter: IChildFragmentPresenter? = null

    private lateinit var mChildName: WidgetCustomEditText
    private lateinit var mChildImage: ImageView

    /**
     * mPicUri is the content URI last given to the camera or returned by the gallery, and it goes
     * to the presenter as the image source. mChildPhotoFile is the single target file for all
     * photo flows. mCurrentPhotoPath follows that file's path each time createImageFile runs.
     */
    private var mPicUri: Uri? = null
    private var mChildPhotoFile: File? = null
    private var mCurrentPhotoPath: String? = null

    /**
     * This base presenter is separate from mIChildFragmentPresenter, which handles the
     * child-specific logic.
     */
    protected override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_child_fragment_view, container, false)

        mChildName = view.findViewById(R.id.name)
        mChildImage = view.findViewById(R.id.photo)

        // The repository singleton needs the activity as context, so without an activity no
        // presenter is built.
        val wellevexRepository = activity?.let { activity ->
            WellevexRepositoryImpl.getInstance(
                activity
            )
        }
        mIChildFragmentPresenter = wellevexRepository?.let {
            ChildFragmentPresenter(
                this, EllalinApi.getInstance(), EventBus.getDefault(),
                AccountManagement.getInstance(activity), it
            )
        }

        val textTakePhoto = view.findViewById<WidgetCustomTextView>(R.id.change_photo)

        textTakePhoto.setOnClickListener { mIChildFragmentPresenter?.handleChangePhotoTextClick() }

        // Only afterTextChanged forwards the text, so the presenter gets the whole current name
        // once per edit.
        mChildName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mIChildFragmentPresenter?.onBabyNameTextChange(s.toString())
            }
        })

        return view
    }

    /**
     * Loading waits until the view exists, because setChildName and setChildPhoto use the lateinit
     * views bound in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIChildFragmentPresenter?.loadChildInfo()
    }

    /**
     * The host activity must implement BaseFragmentListener, or this cast throws. The presenter's
     * timer is started again on every onStart.
     */
    override fun onStart() {
        super.onStart()
        (activity as BaseFragmentView.BaseFragmentListener).setToolBarTitle(getString(R.string.child_profile_title))
        mIChildFragmentPresenter?.handleStartTimer()
    }

    /**
     * mChildPhotoFile is still null if no photo flow has finished yet.
     */
    override fun onSaveBtnClick() {
        mIChildFragmentPresenter?.updateChildProfile(mChildPhotoFile)
    }

    /**
     * Logs the navigation before closing the host activity, so the screen is left after a
     * successful update.
     */
    override fun onChildUpdated() {
        mIChildFragmentPresenter?.logNavigation("dashboardscreen")
        activity?.finish()
    }

    /**
     * Builds a new dialog on each back press. Its negative button saves the profile with the
     * current photo file, and its positive button goes back through the activity. With no context,
     * nothing is shown.
     */
    override fun backActionBtn() {
        val unSavedChangesDialog = context?.let { UnSavedChangesDialog(it) }
        unSavedChangesDialog?.setOnNegativeBtnClickListener { mIChildFragmentPresenter?.updateChildProfile(mChildPhotoFile) }
        unSavedChangesDialog?.setOnPositiveBtnClickListener { activity?.onBackPressed() }
        if (unSavedChangesDialog?.isShowing() == true) {
            LogUtil.debug(TAG, "dialog already displayed")
        } else {
            unSavedChangesDialog?.show()
        }
    }

    /**
     * Builds a bottom sheet with four options. Each of the three photo options dismisses the sheet
     * before passing the choice to the presenter. Cancel only logs an event. The layout is
     * inflated through the activity, so view!! throws if the activity is gone.
     */
    override fun showPhotoOptions() {
        val view = activity?.layoutInflater?.inflate(R.layout.photo_options_layout, null)
        val photoOptionsDialog = activity?.let { BottomSheetDialog(it) }

        val textTakePhoto = view!!.findViewById<TextView>(R.id.take_photo)
        val textChooseLibrary = view.findViewById<TextView>(R.id.choose_from_library)
        val textChooseAvatar = view.findViewById<TextView>(R.id.choose_avatar)
        val textCancel = view.findViewById<TextView>(R.id.cancel)
        textTakePhoto.setOnClickListener {
            photoOptionsDialog?.dismiss()
            mIChildFragmentPresenter?.onTakePhotoOptionClick()
        }
        textChooseLibrary.setOnClickListener {
            photoOptionsDialog?.dismiss()
            mIChildFragmentPresenter?.onChooseFromLibraryClick()
        }
        textChooseAvatar.setOnClickListener {
            photoOptionsDialog?.dismiss()
            mIChildFragmentPresenter?.onChooseAvatarClick()
        }
        textCancel.setOnClickListener {
            Utils.logEvent("childprofilechoosecancel")
            photoOptionsDialog?.dismiss()
        }

        photoOptionsDialog?.setContentView(view)
        photoOptionsDialog?.show()
    }

    /**
     * Runtime permission checks apply only above API 22, because older versions grant permissions
     * at install time. If camera access is missing, requestPermission asks for it, and its grant
     * callback runs takePicture.
     */
    override fun takePhotoFromCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val activity = activity
            if (activity != null && ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.CAMERA
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                takePicture.run()
            } else {
                // Permission has not been granted and must be requested.
                requestPermission.launch(Manifest.permission.CAMERA)
            }
        } else {
            takePicture.run()
        }
    }

    /**
     * Creates the target file if needed and wraps it in a content URI from the FileProvider
     * authority, so the camera app can write into the app's private storage. That URI is then
     * given to the TakePicture contract.
     */
    private val takePicture = Runnable {
        if (mChildPhotoFile == null) {
            mChildPhotoFile = createImageFile()
        }
        mPicUri =
            activity?.let { FileProvider.getUriForFile(it, "com.ellalin.common.fileProvider", mChildPhotoFile!!) }
        takePictureRegistration.launch(mPicUri)

    }

    /**
     * A true result means the camera saved its picture at mPicUri. The presenter receives the URI,
     * the file path, the photo view's measured width as the size, and true to mark a camera
     * source.
     */
    var takePictureRegistration: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
            if (result) {
                Utils.logEvent("childprofiletakephotouse")
                mChildPhotoFile?.absolutePath?.let {
                    mIChildFragmentPresenter?.onPhotoSelected(
                        mPicUri.toString(),
                        it, requireView().findViewById<ImageView>(R.id.photo).measuredWidth, true
                    )
                }
                LogUtil.debug(TAG, "PHOTO_REQUEST_TAKE_PHOTO")
            }
        }

    /**
     * Places the photo in the app's internal filesDir, using the name from
     * Utils.getChildPhotoFileName.
     */
    private fun createImageFile(): File {
        val file = File(context?.filesDir, Utils.getChildPhotoFileName())
        mCurrentPhotoPath = file.absolutePath
        return file
    }

    /**
     * Unlike the camera, the library asks for permission with request code
     * PERMISSION_REQUEST_LIBRARY. The answer is handled in onRequestPermissionsResult, which
     * restarts the library option through the presenter.
     */
    override fun choosePhotoFromLibrary() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val activity = activity
            if (activity != null && ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.READ_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                showPhotoLibrary()
            } else {
                activity?.let {
                    ActivityCompat.requestPermissions(
                        it, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), PERMISSION_REQUEST_LIBRARY
                    )
                }
            }
        } else {
            showPhotoLibrary()
        }
    }

    /**
     * Opens the system picker for external images. On RESULT_OK with data, the picked URI becomes
     * mPicUri and goes to onPhotoSelected with false for the camera flag. The target file is
     * created first so that its path is not null.
     */
    private fun showPhotoLibrary() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activityLauncher.launch(intent, object : BetterActivityResult.OnActivityResult<ActivityResult> {
            override fun onActivityResult(activityResult: ActivityResult) {
                val data = activityResult.data
                LogUtil.info(TAG, "PICTURE")
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    if (mChildPhotoFile == null) {
                        mChildPhotoFile = createImageFile()
                    }
                    if (data != null) {
                        mPicUri = data.data
                        LogUtil.debug(TAG, "PHOTO_REQUEST_GALLERY")

                        mIChildFragmentPresenter?.onPhotoSelected(
                            mPicUri.toString(),
                            mChildPhotoFile?.absolutePath!!,
                            requireView().findViewById<ImageView>(R.id.photo).measuredWidth,
                            false
                        )
                    }
                }
            }
        })
    }

    /**
     * Starts ProfilePhotoView in mode 1 with a source, a destination and the camera flag. On
     * RESULT_OK it reads no data from the result. It passes mChildPhotoFile, created here if still
     * null, to onPhotoCropped.
     */
    override fun openProfilePhotoEdit(imageSrc: String, imageDst: String, imageSize: Int, isCameraPath: Boolean) {
        val intent = Intent(activity, ProfilePhotoView::class.java)
        intent.putExtra("mode", 1)
        intent.putExtra("imageSrc", imageSrc)
        intent.putExtra("imageDst", imageDst)
        intent.putExtra("photoType", isCameraPath)
        activityLauncher.launch(intent, object : BetterActivityResult.OnActivityResult<ActivityResult> {
            override fun onActivityResult(activityResult: ActivityResult) {
                LogUtil.info(TAG, "PICTURE")
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    if (mChildPhotoFile == null) {
                        mChildPhotoFile = createImageFile()
                    }
                    LogUtil.debug(TAG, "PHOTO_REQUEST_CROP")
                    Utils.logEvent("childprofilelibraryuse")
                    mIChildFragmentPresenter?.onPhotoCropped(mChildPhotoFile!!)
                }
            }
        })
    }

    /**
     * Sends the current avatar to AvatarView. On RESULT_OK with data, the chosen drawable id comes
     * from SELECTED_AVATAR, or ic_avatar_icon_yellow if that extra is absent. The id goes to the
     * presenter and is also shown directly in the photo view. The shared photo file is still
     * created here, as in the other flows.
     */
    override fun openAvatarSelectionView(currentUserAvatar: String?) {
        val intent = Intent(activity, AvatarView::class.java)
        intent.putExtra(EXTRA_CURRENT_AVATAR, currentUserAvatar)
        activityLauncher.launch(intent, object : BetterActivityResult.OnActivityResult<ActivityResult> {
            override fun onActivityResult(activityResult: ActivityResult) {
                val data = activityResult.data
                LogUtil.info(TAG, "PICTURE")
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    if (mChildPhotoFile == null) {
                        mChildPhotoFile = createImageFile()
                    }
                    if (data != null) {
                        val avatar = data.getIntExtra(
                            "SELECTED_AVATAR",
                            R.drawable.ic_avatar_icon_yellow
                        )
                        Utils.logEvent("childprofileavataruse")
                        mIChildFragmentPresenter?.onAvatarSelected(avatar)
                        requireView().findViewById<ImageView>(R.id.photo)?.setImageResource(avatar)
                    }
                }
            }
        })
    }

    /**
     * Only a grant continues to the camera. A denial ends the flow without any message.
     */
    var requestPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            if (result) {
                takePicture.run()
            }
        }

    /**
     * These request codes tell the two permission answers apart in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CAMERA: Int = 16
    private val PERMISSION_REQUEST_LIBRARY: Int = 12
    /**
     * Registered at construction as well. Each launch carries its own callback, so results from
     * the library, the crop screen and the avatar picker reach separate handlers.
     */
    val activityLauncher = BetterActivityResult.registerActivityForResult(this)

    /**
     * Used for photo images held as bitmaps.
     */
    override fun setChildPhoto(bitmapPhoto: Bitmap) {
        mChildImage.setImageBitmap(bitmapPhoto)
    }

    /**
     * Overload for avatar drawable resource ids.
     */
    override fun setChildPhoto(imageDrawable: Int) {
        mChildImage.setImageResource(imageDrawable)
    }

    override fun setChildName(childName: String) {
        mChildName.setText(childName)
    }

    /**
     * Shows or hides the validation message on the name field.
     */
    override fun showChildNameErrorMsg(show: Boolean) {
        mChildName.showErrorMsg(show)
    }

    override fun enableActionBtn(enable: Boolean) {
    }

    /**
     * Each request asks for one permission, so only grantResults[0] is checked. On a grant, the
     * matching presenter option handler runs again to restart that flow. An empty grantResults
     * array or an unknown code is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIChildFragmentPresenter?.onTakePhotoOptionClick()
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_LIBRARY) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIChildFragmentPresenter?.onChooseFromLibraryClick()
                }
            }
        }
    }

    companion object {
        const val TAG: String = "ChildFragmentView"
        /**
         * Intent extra key under which AvatarView receives the currently selected avatar.
         */
        const val EXTRA_CURRENT_AVATAR = "EXTRA_CURRENT_AVATAR"
        const val PIXEL_DEVICE = "Pixel"
    }

}
