/*
 * Adds Luma connection, routine and alarm state to the shared custom playlist presenter. setModel
 * stores the model and serial and then calls updateUI, which enables or disables controls and
 * picks either the alarm UI or the routine banner. The routine flag that updateUI sets also
 * decides what turnOffAlarm sends and whether back press dismisses the view.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomPlaylistFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository

class LumaCustomPlaylistFrgPresenterImpl(private val mLumaCustomPlaylistFragmentView: ILumaCustomPlaylistFragmentView, private val mWellevexRepository: IWellevexRepository) : CustomPlaylistFrgmtPresenterImpl(mLumaCustomPlaylistFragmentView, mWellevexRepository) {

   private lateinit var mFPLumaModel: FPLumaModel
   private lateinit var mSerialID: String
   private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
   private var isRoutineInProgress: Boolean = false

   init {
      // Throws if the repository's manager is not a SelnotraSharedPrefManager.
      this.mSelnotraSharedPrefManager = mWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
   }

   /**
    * The cast throws if the model is not an FPLumaModel; the superclass gets the model before the
    * UI refresh reads these fields.
    */
   override fun setModel(model: FPMagicModel, serialID: String) {
      super.setModel(model, serialID)
      this.mFPLumaModel = model as FPLumaModel
      this.mSerialID = serialID
      updateUI()
   }

   private fun updateUI() {
      val isConnected = mFPLumaModel!!.isConnected()
      if (isConnected) {
         mLumaCustomPlaylistFragmentView.showDisabledControls(false)
         if (mFPLumaModel!!.operationMode != null) {
            // The flag is recomputed only when a mode is reported, so a null mode keeps the
            // previous value.
            isRoutineInProgress = mFPLumaModel!!.operationMode === FPLumaModel.OperationMode.ROUTINE
            if (isRoutineInProgress) {
               mLumaCustomPlaylistFragmentView.showDisabledControls(true)
            }
         }

         // With the alarm flag on, the alarm UI takes over, and an executing alarm also locks the
         // controls; otherwise the routine flag drives both banner and dialog.
         if (mSelnotraSharedPrefManager!!.getLumaAlarmFlagEnabled()) {
            updateAlarmUI(mFPLumaModel!!, isRoutineInProgress!!, mSerialID!!)
            if (mFPLumaModel!!.alarmExecutingStatus === FPMBEnums.Status.ON) {
               mLumaCustomPlaylistFragmentView.showDisabledControls(true)
            }
         } else {
            updateRoutineInProgressBanner(isRoutineInProgress!!, isRoutineInProgress!!)
         }
      } else {
         // Disconnected: the controls stay locked and the banner and dialog are hidden, whatever
         // the routine state.
         mLumaCustomPlaylistFragmentView.showRoutineInProgressBanner(false)
         mLumaCustomPlaylistFragmentView.showDisabledControls(true)
         mLumaCustomPlaylistFragmentView.hideChangesCannotBeMadeDialog()
      }
   }

   override fun updateRoutineInProgressBanner(showBanner: Boolean, showDialog: Boolean) {
      mLumaCustomPlaylistFragmentView.showRoutineInProgressBanner(showBanner)
      mLumaCustomPlaylistFragmentView.showChangesCannotBeMadeDialog(showDialog)
   }

   override fun turnOffAlarm() {
      // The first call during a routine cancels routines and sets isAlarmTurnedOff, so a later
      // call falls through to setGlobal(true).
      if (isRoutineInProgress!! && !isAlarmTurnedOff) {
         isAlarmTurnedOff = true
         mFPLumaModel!!.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
      } else {
         mFPLumaModel!!.setGlobal(true)
      }
   }

   override fun onBackPressed(customPlayLists: List<CustomPlaylistItem>) {
      // While a routine runs, the view is dismissed without the superclass's back handling of the
      // playlists.
      if (isRoutineInProgress) {
         mLumaCustomPlaylistFragmentView.dismissView()
      } else {
         super.onBackPressed(customPlayLists)
      }
   }
}
