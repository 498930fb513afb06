/*
 * Presenter for a child-profile screen. It loads the child, shows its name and photo, records the
 * user's edits and saves them through the server and the local store. loadChildInfo must set
 * mChild before updateChildProfile can do anything. Until then a save stops right after showing
 * and hiding the progress bar. The edit flags are shared between the input callbacks and the save
 * path. EnableChildSaveEvent tells listeners on the event bus whether saving is allowed. A failure
 * whose message is exactly "No connectivity exception" posts ServiceNetworkEvent, and other
 * failures show a generic error dialog.
 */
package com.ellalin.common.ui.child

import android.graphics.BitmapFactory
import android.text.TextUtils

import com.ellalin.api.EllalinApi
import com.ellalin.common.R
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.ChildRepository.IChildCallback
import com.ellalin.common.pojos.events.ChildUpdateEvent
import com.ellalin.common.pojos.events.EnableChildSaveEvent
import com.ellalin.common.ui.child.interfaces.IChildFragmentPresenter
import com.ellalin.common.ui.child.interfaces.IChildFragmentView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.pojos.Child
import com.ellalin.pojos.CreatePhotoResponse
import com.ellalin.pojos.UpdateChildRequestBody
import com.ellalin.pojos.UpdateChildResponse

import java.io.File
import java.util.Calendar

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every UI change goes through the view interface, and events to the rest of the app go through
 * the EventBus.
 */
class ChildFragmentPresenter(private val mIChildFragmentView: IChildFragmentView,
                             private val mEllalinApi: EllalinApi, val mEventBus: EventBus
                             , val mAccountManagement: AccountManagement, val mWellevexRepositoryImpl: WellevexRepositoryImpl) : IChildFragmentPresenter {

    /**
     * Child being edited. It is null until a load succeeds, and updateChildProfile changes it in
     * place before sending it.
     */
    var mChild: Child? = null
    /**
     * Only onBabyNameTextChange assigns this. It is read only when mNameStatePass is true, which
     * is also set only there, so it is never read before being assigned.
     */
    private lateinit var mName: String
    private var mIsNameChanged: Boolean = false
    private var mNameStatePass: Boolean = false
    /**
     * Set when a cropped photo decodes. It is cleared by choosing an avatar or by reopening the
     * photo options, so at most one of this flag and mIsAvatarSelected is true at a time.
     */
    private var mIsPhotoChanged: Boolean = false
    /**
     * Avatar path of the loaded child, handed to the avatar picker so it can show the current
     * choice.
     */
    private var mCurrentAvatar: String? = null
    /**
     * Path from getAvatarFromDrawable. It is null when the picked drawable id is not one of the
     * five known avatars.
     */
    private var mSelectedAvatar: String? = null
    private var mIsAvatarSelected: Boolean = false
    /**
     * Epoch milliseconds set by handleStartTimer. It stays 0 if that method was never called, and
     * logNavigation then reports a start of 0.
     */
    private var mNavigationStartTimer: Long = 0

    override fun handleStartTimer() {
        val cal = Calendar.getInstance()
        mNavigationStartTimer = cal.timeInMillis
    }

    /**
     * Disables saving and shows progress, then asks the repository for the child with true. A
     * second call with false happens only when the first result is unusable.
     */
    override fun loadChildInfo() {
        mEventBus.post(EnableChildSaveEvent(false))
        mIChildFragmentView.showProgressBar(true)
        mWellevexRepositoryImpl.getChild(true, object : IChildCallback<Child> {
            override fun onSuccessResponse(dbChild: Child?) {
                // A null photoUrl counts as usable here. A URL such as "/avatar_icon_pink" forces
                // the second lookup.
                if (dbChild != null && dbChild.photoUrl?.contains("avatar_icon_") != true) {
                    mChild = dbChild
                    setChildInfo(dbChild)
                } else {
                    // Stored child is missing or has an avatar, so fetch it from the server
                    mWellevexRepositoryImpl.getChild(false, object : IChildCallback<Child> {
                        override fun onSuccessResponse(apiChild: Child) {
                            mChild = apiChild
                            setChildInfo(apiChild)
                        }

                        override fun onFailure(t: Throwable) {
                            mIChildFragmentView.showProgressBar(false)
                            val errorExists = t.message != null
                            // contentEquals needs the whole message to match, so "No connectivity
                            // exception: timeout" leads to the generic dialog. The cast runs only
                            // after errorExists is true because && short-circuits.
                            if (errorExists && t.message?.contentEquals("No connectivity exception") as Boolean) {
                                mEventBus.post(ServiceNetworkEvent(true))
                            } else {
                                mIChildFragmentView.showGenericErrorDialog()
                            }

                            LogUtil.logException(t)
                        }
                    })

                }
            }

            // A failed first lookup only hides the progress bar. It makes no second lookup, shows
            // no dialog and logs nothing.
            override fun onFailure(t: Throwable?) {
                mIChildFragmentView.showProgressBar(false)
            }
        })

    }

    /**
     * Shows the name, marks the name as unchanged and disables saving, then picks the photo in two
     * passes.
     */
    fun setChildInfo(child: Child) {
        mIChildFragmentView.setChildName(child.firstName)
        mIsNameChanged = false
        mEventBus.post(EnableChildSaveEvent(false))
        LogUtil.debug("AddChildPresenterImpl", "child photo URL" + mChild?.photoUrl)

        // First pass: a cached bitmap wins. Otherwise an avatar URL becomes a drawable, and
        // otherwise the photo is downloaded.
        val childPhoto = mAccountManagement.childPhoto
        if(childPhoto != null){
            mIChildFragmentView.setChildPhoto(childPhoto)
            mIChildFragmentView.showProgressBar(false)
        } else {
            if (child.photoUrl != null) {
                if (child.photoUrl!!.contains("avatar_icon_")) {
                    mIChildFragmentView.setChildPhoto(Utils.getAvatarDrawableFromUrl(child.photoUrl))
                    mIChildFragmentView.showProgressBar(false)
                } else {
                    downloadChildPhoto(child)
                }
            } else {
                downloadChildPhoto(child)
            }
        }

        // Second pass: an avatar URL wins over the cached bitmap. This is the only place
        // mCurrentAvatar is assigned.
        if (child.photoUrl?.contains("avatar_icon_") == true) {
            mCurrentAvatar = child.photoUrl
            mIChildFragmentView.setChildPhoto(Utils.getAvatarDrawableFromUrl(mCurrentAvatar))
            mIChildFragmentView.showProgressBar(false)
        } else {
            val savedPhoto = mAccountManagement.childPhoto
            if (savedPhoto != null) {
                mIChildFragmentView.setChildPhoto(savedPhoto)
                mIChildFragmentView.showProgressBar(false)
            } else {
                downloadChildPhoto(child)
            }
        }
    }

    /**
     * A null or empty URL only hides progress. A successful download that decodes is cached in
     * AccountManagement, so the next setChildInfo uses that bitmap without going to the network.
     */
    private fun downloadChildPhoto(child: Child) {
        LogUtil.debug("AddChildPresenterImpl", "child photo download URL" + mChild?.photoUrl)

        if (!TextUtils.isEmpty(child.photoUrl)) {
            mEllalinApi.downloadChildPhoto(child.photoUrl, object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    mIChildFragmentView.showProgressBar(false)
                    if (response.isSuccessful) {
                        // use closes the response body after decoding. A stream that does not
                        // decode gives null and is ignored without an error.
                        val bitmap = response.body()!!.use { BitmapFactory.decodeStream(it.byteStream()) }
                        if (bitmap != null) {
                            mIChildFragmentView.setChildPhoto(bitmap)
                            mAccountManagement.saveChildPhoto(bitmap)
                        }
                    } else {
                        mIChildFragmentView.showGenericErrorDialog()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mIChildFragmentView.showProgressBar(false)
                    val errorExists = t.message != null
                    if (errorExists && t.message?.contentEquals("No connectivity exception") as Boolean) {
                        mEventBus.post(ServiceNetworkEvent(true))
                    } else {
                        mIChildFragmentView.showGenericErrorDialog()
                    }

                    LogUtil.logException(t)

                }
            }, mAccountManagement.userAccount.accessToken)
        } else {
            mIChildFragmentView.showProgressBar(false)
        }
    }

    /**
     * Applies the pending edits to mChild in place, then sends the whole object.
     */
    override fun updateChildProfile(childPhotoFile: File?) {
        Utils.logEvent("childprofilesave")
        mIChildFragmentView.showProgressBar(true)

        if (mChild == null) {
            mIChildFragmentView.showProgressBar(false)
            return
        }
        if (mNameStatePass && mChild != null) {
            mChild!!.firstName = mName
        }
        // Choosing an avatar also clears the cached bitmap, so later loads show the avatar instead
        // of an old photo.
        if (mIsAvatarSelected) {
            mAccountManagement.saveChildPhoto(null)
            mChild?.photoUrl = mSelectedAvatar
        }
        // A caller must pass a non-null file whenever a cropped photo is pending, or the !!
        // throws. The URL sent is the one AccountManagement holds, which uploadChildPhoto updates
        // only after a successful upload.
        if (mIsPhotoChanged) {
            mChild?.photoUrl = childPhotoFile!!.path
            mChild!!.photoUrl = AccountManagement.getInstance().getmChildPhotoURL()
        }
        // With neither a new photo nor an avatar, photoUrl is sent as an empty string.
        if (!mIsPhotoChanged && !mIsAvatarSelected) {
            mChild?.photoUrl = ""
        }

        // On success the photo upload uses the id from the returned child, not from mChild.
        mWellevexRepositoryImpl.updateServerChild(UpdateChildRequestBody(mChild), mChild!!.id, object : IChildCallback<UpdateChildResponse> {
            override fun onSuccessResponse(child: Child) {
                mIChildFragmentView.showProgressBar(false)
                Utils.logEvent("childprofilechildupdatedsuccess")
                mEventBus.post(ChildUpdateEvent())
                if (mIsPhotoChanged) {
                    uploadChildPhoto(childPhotoFile, child.id)
                } else {
                    mIChildFragmentView.onChildUpdated()
                }
            }

            override fun onFailure(t: Throwable?) {
                Utils.logEvent("childprofileupdateerror")
                mIChildFragmentView.showProgressBar(false)
                // A null throwable also ends in the generic dialog.
                if (t != null) {
                    val errorExists = t.message != null
                    if (errorExists && t.message?.contentEquals("No connectivity exception") as Boolean) {
                        mEventBus.post(ServiceNetworkEvent(true))
                    } else {
                        mIChildFragmentView.showGenericErrorDialog()
                    }
                } else {
                    mIChildFragmentView.showGenericErrorDialog()
                }

                LogUtil.logException(t)
            }
        })

    }

    /**
     * Ends the update at once when there is no file, the file is missing or the pending-photo flag
     * was cleared.
     */
    private fun uploadChildPhoto(childPhotoFile: File?, childId: String?) {
        if (childPhotoFile == null || !childPhotoFile.exists() || !mIsPhotoChanged) {
            mIChildFragmentView.onChildUpdated()
            return
        }
        mIChildFragmentView.showProgressBar(true)
        LogUtil.debug("AddChildPresenterImpl", "Uploading Child Photo")
        // Success sets mChild's photoUrl to the returned URL and saves mChild locally. Only after
        // the local save does it cache the bitmap, store the URL, post a second ChildUpdateEvent
        // and finish.
        mEllalinApi.createPhoto(childId, childPhotoFile, object : Callback<CreatePhotoResponse> {
            override fun onResponse(call: Call<CreatePhotoResponse>, response: Response<CreatePhotoResponse>) {
                mIChildFragmentView.showProgressBar(false)
                if (response.isSuccessful) {
                    if (mChild != null) {
                        mChild!!.photoUrl = response.body()!!.getUrl()
                    }
                    mWellevexRepositoryImpl.setChild(mChild!!, object : IChildCallback<Child> {
                        override fun onSuccessResponse(child: Child?) {
                            LogUtil.debug("AddChildPresenterImpl", "Local child updated")
                            mAccountManagement.saveChildPhoto(Utils.getBitmapFromFile(childPhotoFile))
                            AccountManagement.getInstance().setmChildPhotoURL(response.body()!!.getUrl())
                            mEventBus.post(ChildUpdateEvent())
                            mIChildFragmentView.onChildUpdated()
                        }

                        // If the local save fails, the failure is only logged, and onChildUpdated
                        // is not called.
                        override fun onFailure(t: Throwable?) {
                            LogUtil.debug("AddChildPresenterImpl", "Failed to update local child")
                            LogUtil.logException(t)
                        }
                    })

                } else {
                    mIChildFragmentView.showGenericErrorDialog()
                }
            }

            override fun onFailure(call: Call<CreatePhotoResponse>, t: Throwable) {
                mIChildFragmentView.showProgressBar(false)
                val errorExists = t.message != null
                if (errorExists && t.message?.contentEquals("No connectivity exception") as Boolean) {
                    mEventBus.post(ServiceNetworkEvent(true))
                } else {
                    mIChildFragmentView.showGenericErrorDialog()
                }
                LogUtil.logException(t)
            }
        })
    }

    /**
     * Reopening the options drops a pending cropped photo and restores the cached bitmap or the
     * avatar as the preview. A new crop is then needed before a save uploads a photo.
     */
    override fun handleChangePhotoTextClick() {
        Utils.logEvent("childprofilechangephoto")
        if (mIsPhotoChanged) {
            val childPhoto = mAccountManagement.childPhoto
            if (childPhoto != null) {
                mIChildFragmentView.setChildPhoto(childPhoto)
            } else {
                if (mChild?.photoUrl?.contains("avatar_icon_") == true) {
                    mIChildFragmentView.setChildPhoto(Utils.getAvatarDrawableFromUrl(mChild?.photoUrl))
                }
            }
            mIsPhotoChanged = false
        }

        mIChildFragmentView.showPhotoOptions()
    }

    override fun onTakePhotoOptionClick() {
        Utils.logEvent("childprofiletakephoto")
        mIChildFragmentView.takePhotoFromCamera()
    }

    override fun onChooseFromLibraryClick() {
        Utils.logEvent("childprofilechoosefromlib")
        mIChildFragmentView.choosePhotoFromLibrary()
    }

    override fun onChooseAvatarClick() {
        Utils.logEvent("childprofilechooseavatar")
        mIChildFragmentView.openAvatarSelectionView(mCurrentAvatar)
    }

    override fun onPhotoSelected(imageSrc: String, imageDst: String, imageSize: Int, isCameraPath: Boolean) {
        Utils.logEvent("childprofileselectlibphoto")
        mIChildFragmentView.openProfilePhotoEdit(imageSrc, imageDst, imageSize, isCameraPath)
    }

    /**
     * A file that does not decode leaves the preview and mIsPhotoChanged as they were. It still
     * cancels any avatar choice and enables saving.
     */
    override fun onPhotoCropped(photoFile: File) {
        val bitmap = Utils.getBitmapFromFile(photoFile)
        if (bitmap != null) {
            mIChildFragmentView.setChildPhoto(bitmap)
            mIsPhotoChanged = true
        }
        mIsAvatarSelected = false
        mEventBus.post(EnableChildSaveEvent(true))
    }

    /**
     * Whitespace counts as blank: "  " shows the error and posts false, while "Sam" posts true.
     * mIsNameChanged is always true here, so the posted value equals mNameStatePass.
     */
    override fun onBabyNameTextChange(babyName: String) {
        mIChildFragmentView.showChildNameErrorMsg(babyName.isBlank())
        mNameStatePass = !babyName.isBlank()
        mName = babyName
        mIsNameChanged = true
        mEventBus.post(EnableChildSaveEvent(mNameStatePass && mIsNameChanged))
    }

    /**
     * Cancels any pending photo and enables saving even when the id maps to null. In that case the
     * save sends a null photoUrl.
     */
    override fun onAvatarSelected(selectedAvatar: Int) {
        mIsPhotoChanged = false
        mIsAvatarSelected = true
        mSelectedAvatar = getAvatarFromDrawable(selectedAvatar)
        mEventBus.post(EnableChildSaveEvent(true))
    }

    /**
     * Each of the five known drawables maps to a path containing "avatar_icon_", the marker that
     * loadChildInfo and setChildInfo check. Any other id returns null.
     */
    private fun getAvatarFromDrawable(imageDrawable: Int): String? {
        var avatar: String? = null
        if (imageDrawable == R.drawable.ic_avatar_icon_orange) {
            avatar = "/avatar_icon_orange"
        } else if (imageDrawable == R.drawable.ic_avatar_icon_pink) {
            avatar = "/avatar_icon_pink"
        } else if (imageDrawable == R.drawable.ic_avatar_icon_green) {
            avatar = "/avatar_icon_green"
        } else if (imageDrawable == R.drawable.ic_avatar_icon_yellow) {
            avatar = "/avatar_icon_yellow"
        } else if (imageDrawable == R.drawable.ic_avatar_icon_purple) {
            avatar = "/avatar_icon_purple"
        }

        return avatar
    }

    /**
     * Reports the screen name, the target, the start time from handleStartTimer and the current
     * time as one navigation event.
     */
    override fun logNavigation(navigationTo: String) {
        val cal = Calendar.getInstance()
        val message = Utils.getScreenNavigationJsonObject("childprofilescreen", navigationTo, mNavigationStartTimer, cal.timeInMillis)
        LogUtil.logTDEvents("navigation", message)
    }
}
