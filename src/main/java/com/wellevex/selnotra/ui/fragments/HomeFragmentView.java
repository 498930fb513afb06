/*
 * Shows the home dashboard: the child's name and photo, a list of registered products, a music
 * card with a play switch, and an add-product button when the list is empty. Product taps and the
 * add-product button post a PermissionEvent on the EventBus. Other taps, swipe-to-refresh and
 * lifecycle steps go to the presenter created in getBaseBLEFragmentPresenter, and the presenter
 * reports back through the IHomeDeviceListFragment methods, which write into the views. Refresh,
 * rename, child and music events arrive on the main thread through the Subscribe methods. The
 * rating helper is started when the view is built and cleaned up in onDestroy.
 */
package com.wellevex.selnotra.ui.fragments;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.adapters.HomeProductAdapter;
import com.wellevex.selnotra.managers.AppRatingsManager;
import com.wellevex.selnotra.pojos.HomeDevice;
import com.wellevex.selnotra.ui.fragments.interfaces.IHomeDeviceListFragment;
import com.wellevex.selnotra.ui.mog.MusicOnGoView;
import com.wellevex.selnotra.ui.presenter.HomeFragmentPresenterImpl;
import com.wellevex.selnotra.ui.presenter.interfaces.IHomeFragmentPresenter;
import com.wellevex.selnotra.util.SelnotraSharedPrefManager;
import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.pojos.events.ChildUpdateEvent;
import com.ellalin.common.pojos.events.DeviceNameUpdateEvent;
import com.ellalin.common.pojos.events.MusicManagerEvent;
import com.ellalin.common.pojos.events.PermissionEvent;
import com.ellalin.common.pojos.events.RefreshDevicesEvent;
import com.ellalin.common.ui.child.ChildView;
import com.ellalin.common.ui.dialogfragment.RemoveProductDialog;
import com.ellalin.common.ui.dialogfragment.WelcomeBackDialog;
import com.ellalin.common.ui.dialogfragment.WhatsNewDialog;
import com.ellalin.common.ui.fragment.EOLDialogFragment;
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter;
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter;
import com.ellalin.common.ui.view.BaseBLEFragmentView;
import com.ellalin.common.ui.view.BaseFragmentView;
import com.ellalin.common.ui.view.BaseView;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentView extends BaseBLEFragmentView implements IHomeDeviceListFragment, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stored in onAttach and checked, along with isAdded, by showWelcomeBackDialog before it
     * builds a dialog.
     */
    private Context mContext;
    private View view;
    private TextView mChildName;
    private ImageView mChildPhoto;
    private Button mAddProductBtn;
    private RelativeLayout mDeviceEmptyLayout;
    private RecyclerView mDevicesListRV;
    private SwipeRefreshLayout mHomeListRefreshLayout;
    /**
     * Created in onViewCreated but attached to the RecyclerView only when setAdapterValues gets
     * more than one item; notifyDataSetChanged is called on it whether or not it is attached.
     */
    private HomeProductAdapter mDashBoardProductAdapter;
    /**
     * Assigned only in getBaseBLEFragmentPresenter; the listeners and lifecycle methods below use
     * it without a null check, so that method must have run before onViewCreated reaches them.
     */
    private IHomeFragmentPresenter mIHomeFragmentPresenter;
    private RelativeLayout mMogLayout;
    private Switch mMogSwitch;
    private WidgetCustomTextView mMogMusicName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // Must exist before onResume and onMusicManagerEvent, which call notifyDataSetChanged on
        // it without checks.
        mDashBoardProductAdapter = new HomeProductAdapter(getActivity());
        mDashBoardProductAdapter.setProductClickListener(new HomeProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(FPConnectPeripheralType peripheralType, long actionType, String deviceSerialID) {
                // A product tap posts a PermissionEvent built with false, while add-product posts
                // true. Serial and peripheral type are copied only when non-null, so a null
                // argument leaves the event's own default in place; the action type is always
                // copied.
                PermissionEvent event;
                event = new PermissionEvent(false);
                if (deviceSerialID != null) {
                    event.deviceSerialID = deviceSerialID;
                }
                event.setActionType(actionType);
                if (peripheralType != null) {
                    event.peripheralType = peripheralType;
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onProductRemove(String serialId, boolean showUnregisterInfo) {
                mIHomeFragmentPresenter.handleRemoveRecallProduct(serialId, showUnregisterInfo);
            }

            @Override
            public void onMogCardClick() {
                mIHomeFragmentPresenter.handleMogCardClick();
            }

            @Override
            public void onProductSelect(boolean eolSelected, String serialId) {
                mIHomeFragmentPresenter.handleExpandableList(eolSelected, serialId);
            }

            @Override
            public void onAppSupportEnded(FPConnectPeripheralType type) {
                mIHomeFragmentPresenter.handleAppSupportedEnded(type);
            }
        });

        mChildName = view.findViewById(R.id.childName);
        mChildPhoto = view.findViewById(R.id.childPhoto);
        mAddProductBtn = view.findViewById(R.id.addProduct);
        mDeviceEmptyLayout = view.findViewById(R.id.device_empty_item_layout);
        mMogLayout = view.findViewById(R.id.mog_dashboard_card_layout);
        mMogSwitch = view.findViewById(R.id.mog_switch);
        mMogMusicName = view.findViewById(R.id.playing_music_text);

        mAddProductBtn.setOnClickListener(v -> {
            mIHomeFragmentPresenter.logNavigation("accountsettingscreen", "dashboardaddproductbutton");
            EventBus.getDefault().post(new PermissionEvent(true));
        });

        mChildPhoto.setOnClickListener(v -> {
            mIHomeFragmentPresenter.handleChildPhotoClick();
        });

        mMogLayout.setOnClickListener(v -> {
            mIHomeFragmentPresenter.handleMogCardClick();
        });

        // Fires on user taps and also when onMusicManagerEvent calls setChecked with a changed
        // state, so the presenter hears playback changes reported by the music manager as well.
        mMogSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mIHomeFragmentPresenter.onMogSwitchChange(isChecked));

        mHomeListRefreshLayout = view.findViewById(R.id.home_device_list_layout);
        mHomeListRefreshLayout.setOnRefreshListener(this);
        mHomeListRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.dark_grey,
                R.color.colorPrimary, R.color.dark_grey);

        mDevicesListRV = view.findViewById(R.id.home_devices_list);
        // Only the layout manager is set here; the adapter is attached later in setAdapterValues.
        mDevicesListRV.setLayoutManager(new LinearLayoutManager((getActivity())));

        // Called after every view and listener above is in place, because the presenter's
        // callbacks write into these views.
        mIHomeFragmentPresenter.getAccountData();

        startInAppReviewManager();
    }


    /**
     * Starts the shared rating helper with a repository built from this fragment's context and a
     * new SelnotraSharedPrefManager; onDestroy undoes it with AppRatingsManager.cleanUp.
     */
    private void startInAppReviewManager() {
        Context context = getContext();
        AppRatingsManager.start(WellevexRepositoryImpl.getInstance(context, new SelnotraSharedPrefManager(context)));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppRatingsManager.cleanUp();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseFragmentView.BaseFragmentListener) getActivity()).setToolBarTitle(getString(R.string.products_title));

    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the child details and feedback banner are reloaded and the list is
        // redrawn before the presenter's own resume handling runs.
        mIHomeFragmentPresenter.loadChildInfo();
        mIHomeFragmentPresenter.loadFeedbackBanner();

        mDashBoardProductAdapter.notifyDataSetChanged();
        mIHomeFragmentPresenter.handleOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIHomeFragmentPresenter.handleOnPause();
    }

    @Override
    public void updateChildName(String childName) {
        mChildName.setText(childName);
    }

    @Override
    public void setChildPhoto(Bitmap value) {
        mChildPhoto.setImageBitmap(value);
    }

    @Override
    public void setChildPhoto(int resource) {
        mChildPhoto.setImageResource(resource);
    }

    @Override
    public void showEOLProductInfo(FPConnectPeripheralType peripheralType) {
        EOLDialogFragment dialog = new EOLDialogFragment(new EOLDialogFragment.DialogListener() {
            @Override
            public void onClose() {
            }
        }, peripheralType);
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void setAdapterValues(ArrayList<HomeDevice> mProducts) {
        // A list of zero or one item counts as empty. For example, one HomeDevice shows the
        // add-product button and the empty layout and leaves the adapter untouched, while two or
        // more hand the list to the adapter and attach it again. A null list throws here.
        if (mProducts.size() <= 1) {
            setEmptyViewVisibility(true);
        } else {
            setEmptyViewVisibility(false);
            mDashBoardProductAdapter.setProducts(mProducts);
            mDashBoardProductAdapter.notifyDataSetChanged();
            mDevicesListRV.setAdapter(mDashBoardProductAdapter);
        }
    }

    private void setEmptyViewVisibility(boolean isEmpty) {
        // The button is GONE and takes no space, while the empty layout and the list switch
        // between VISIBLE and INVISIBLE and so keep their space in the layout.
        mAddProductBtn.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mDeviceEmptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        mDevicesListRV.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showWelcomeBackDialog() {
        // Skipped when the fragment is detached or onAttach has not yet stored a context, since
        // the dialog is built on that context.
        if (isAdded() && mContext != null) {
            WelcomeBackDialog welcomeBackDialog = new WelcomeBackDialog(mContext);
            welcomeBackDialog.show();
        }
    }

    @Override
    public void showWhatsNewDialog(int subTexts) {
        // subTexts is a string-array resource id; its items are copied into a modifiable ArrayList
        // for the dialog.
        WhatsNewDialog whatsNewDialog = new WhatsNewDialog(getContext(),
                new ArrayList<>(Arrays.asList(getResources().getStringArray(subTexts))));
        whatsNewDialog.show();
    }


    @Override
    protected IBaseBLEFragmentPresenter getBaseBLEFragmentPresenter() {
        Application application = (Application) getContext().getApplicationContext();
        WellevexRepositoryImpl wellevexRepository = WellevexRepositoryImpl.getInstance(getActivity());
        // Builds a new presenter on each call and stores it in the field the rest of the class
        // uses; getBaseFrgPresenterImpl also ends up here, so a call from either path replaces it.
        mIHomeFragmentPresenter = new HomeFragmentPresenterImpl(this, wellevexRepository);
        return mIHomeFragmentPresenter;
    }

    @Override
    protected void onSignificantTimeChanged() {
        // Sends the current time to each model FPManager holds, skipping null entries in its
        // array.
        for (FPModel fpModel : FPManager.instance().getModelsArray()) {
            if (fpModel != null) {
                mIHomeFragmentPresenter.syncCurrentTimeToDevice(fpModel);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDevicesEvent(RefreshDevicesEvent event) {
        // Refresh and rename events both call refreshUIFromCache, while swipe-to-refresh calls
        // onRefreshAccountData instead.
        mIHomeFragmentPresenter.refreshUIFromCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNameUpdateEvent(DeviceNameUpdateEvent event) {
        mIHomeFragmentPresenter.refreshUIFromCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildUpdateEvent(ChildUpdateEvent event) {
        mIHomeFragmentPresenter.onChildUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicManagerEvent(MusicManagerEvent event) {
        // The adapter refresh is queued on the list's UI thread, so it runs after this handler
        // returns; setChecked then fires the switch listener only if the playing state changed.
        mDevicesListRV.post(() -> mDashBoardProductAdapter.notifyDataSetChanged());
        mMogSwitch.setChecked(event.isPlaying());
        mMogMusicName.setText(event.getCurrentPlaylist());
        LogUtil.debug("BaseBLEFragmentView", "onMusicManagerEvent : " + event.isPlaying());
    }

    @Override
    public void onRefresh() {
        // The spinner keeps showing until the presenter calls dismissSwipeRefresh.
        mIHomeFragmentPresenter.onRefreshAccountData();
    }

    @Override
    public void dismissSwipeRefresh() {
        // Stops the spinner only when it is showing, so a call after a load not started by a swipe
        // does nothing.
        if (mHomeListRefreshLayout.isRefreshing()) {
            mHomeListRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void openChildProfileView() {
        ((BaseView) getActivity()).openActivity(ChildView.class, null, false);
    }

    @Override
    public void openMogView() {
        ((BaseView) getActivity()).openActivity(MusicOnGoView.class, null, false);
    }

    @Override
    public void refreshDeviceList() {
        mDashBoardProductAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRemoveProductDialog(String serialId, Boolean isShowRecallAlert) {
        Utils.logEvent("popoverremovedeviceconfirmation");
        final RemoveProductDialog dialog = new RemoveProductDialog(getContext(), isShowRecallAlert);
        // The product is removed only through the positive button, and the dialog closes
        // afterwards; any other way of closing the dialog leaves the product in place.
        dialog.setOnPositiveBtnClickListener(view -> {
            mIHomeFragmentPresenter.removeProduct(serialId);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected IBaseFrgPresenter getBaseFrgPresenterImpl() {
        // Both presenter hooks from the base classes lead to getBaseBLEFragmentPresenter, which
        // makes a new presenter on every call.
        return getBaseBLEFragmentPresenter();
    }

}
