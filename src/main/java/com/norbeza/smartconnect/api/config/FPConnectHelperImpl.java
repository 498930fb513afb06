/*
 * Implements the model helper for this app's peripheral types. It maps each type to a concrete
 * model class when a model is created or read back from JSON, picks the peripheral wrapper class
 * from the scan record, and builds names and device-not-found messages shown to the user.
 * getNewModel, deserializeModel and getModelName all pass through getBasePeripheralType, so
 * SWING_BABY yields an FPSwingModel and MOBILE_BABY, MOBILE_BABY_2 and MOBILE_AUDIO yield an
 * FPMobileModel. The class holds no state besides its lazily created single instance.
 */
package com.norbeza.smartconnect.api.config;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.R;
import com.norbeza.api.ble.peripheral.FPMagicPeripheral;
import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.ble.peripheral.FPSmartPeripheral;
import com.norbeza.api.ble.scanning.FPScanRecord;
import com.norbeza.api.config.FPModelHelper;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.api.models.FPModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPBassinetModel;
import com.norbeza.smartconnect.api.models.FPBunnyModel;
import com.norbeza.smartconnect.api.models.FPDeluxeSleeperModel;
import com.norbeza.smartconnect.api.models.FPMBDevModel;
import com.norbeza.smartconnect.api.models.FPFLG83Model;
import com.norbeza.smartconnect.api.models.FPGDD39Model;
import com.norbeza.smartconnect.api.models.FPLampSootherModel;
import com.norbeza.smartconnect.api.models.FPLumaModel;
import com.norbeza.smartconnect.api.models.FPMobileModel;
import com.norbeza.smartconnect.api.models.FPMobileSeahorseModel;
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel;
import com.norbeza.smartconnect.api.models.FPSeahorseModel;
import com.norbeza.smartconnect.api.models.FPSleeperModel;
import com.norbeza.smartconnect.api.models.FPSootherModel;
import com.norbeza.smartconnect.api.models.FPSwingModel;
import com.norbeza.smartconnect.api.models.FPWhisperModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class FPConnectHelperImpl implements FPModelHelper
{

    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static FPConnectHelperImpl sInstance;

    public static FPConnectHelperImpl instance()
    {
        if (sInstance == null)
        {
            sInstance = new FPConnectHelperImpl();
        }
        return sInstance;
    }

    /**
     * Private, so instance() is the only way to get a helper.
     */
    private FPConnectHelperImpl()
    {
    }

    @Override
    public FPModel getNewModel(String uuid, String userName, int pairingStatus, FPBLEConstants.PERIPHERAL_TYPE periperhalType)
    {
        // Stays null when the base type matches none of the cases below, and the caller then
        // receives null.
        FPModel model = null;

        // getBasePeripheralType casts the type to FPConnectPeripheralType, so any other
        // PERIPHERAL_TYPE implementation throws ClassCastException. A null type makes the switch
        // throw NullPointerException.
        FPConnectPeripheralType smartConnectPeripheralType = getBasePeripheralType(periperhalType);

        switch (smartConnectPeripheralType)
        {
            case SWING:
                // The first four models receive the original, unfolded type, so a MOBILE_AUDIO
                // peripheral gets an FPMobileModel that still carries MOBILE_AUDIO. The remaining
                // models take only uuid, name and pairing status.
                model = new FPSwingModel(uuid, userName, pairingStatus, (FPConnectPeripheralType) periperhalType);
                break;
            case MOBILE:
                model = new FPMobileModel(uuid, userName, pairingStatus, (FPConnectPeripheralType) periperhalType);
                break;
            case MOBILE_SEAHORSE:
                model = new FPMobileSeahorseModel(uuid, userName, pairingStatus, (FPConnectPeripheralType) periperhalType);
                break;
            case SEAHORSE:
                model = new FPSeahorseModel(uuid, userName, pairingStatus, (FPConnectPeripheralType) periperhalType);
                break;
            case SOOTHER:
                model = new FPSootherModel(uuid, userName, pairingStatus);
                break;
            case SLEEPER:
                model = new FPSleeperModel(uuid, userName, pairingStatus);
                break;
            case DELUXE_SLEEPER:
                model = new FPDeluxeSleeperModel(uuid, userName, pairingStatus);
                break;
            case LAMP_SOOTHER:
                model = new FPLampSootherModel(uuid, userName, pairingStatus);
                break;
            case BASSINET:
                model = new FPBassinetModel(uuid, userName, pairingStatus);
                break;
            case REVOLVE_SWING:
                model = new FPRevolveSwingModel(uuid, userName, pairingStatus);
                break;
            case FLG83:
                model = new FPFLG83Model(uuid, userName, pairingStatus);
                break;
            case GDD39:
                model = new FPGDD39Model(uuid, userName, pairingStatus);
                break;
            case GMN58:
                // The model class names here differ from the type names: GMN58 builds
                // FPBunnyModel, GLD09 builds FPLumaModel and GHP38 builds FPWhisperModel.
                model = new FPBunnyModel(uuid, userName, pairingStatus);
                break;
            case GLD09:
                model = new FPLumaModel(uuid, userName, pairingStatus);
                break;
            case GHP38:
                model = new FPWhisperModel(uuid, userName, pairingStatus);
                break;
            case MBDEV:
                model = new FPMBDevModel(uuid, userName, pairingStatus);
                break;
        }

        return model;
    }

    @Override
    public FPPeripheral getPeripheral(FPBLEConstants.PERIPHERAL_TYPE peripheralType,
                                      BluetoothDevice device,
                                      FPScanRecord scanRecord,
                                      Context context)
    {
        // Only the scan record's magic flag decides the wrapper class; both branches pass the same
        // four arguments.
        boolean magic = scanRecord.isMagicDevice();
        return (magic)? new FPMagicPeripheral(peripheralType, device, scanRecord, context) : new FPSmartPeripheral(peripheralType, device, scanRecord, context);
    }

    @Override
    public FPConnectPeripheralType getBasePeripheralType(FPBLEConstants.PERIPHERAL_TYPE peripheralType)
    {
        // Types that are not variants come back unchanged. For example, SEAHORSE stays SEAHORSE,
        // and MOBILE_SEAHORSE is not folded into MOBILE.
        FPConnectPeripheralType basePeripheralType = (FPConnectPeripheralType) peripheralType;
        switch (basePeripheralType)
        {
            case SWING_BABY:
                basePeripheralType = FPConnectPeripheralType.SWING;
                break;

            case MOBILE_BABY:
            case MOBILE_BABY_2:
            case MOBILE_AUDIO:
                basePeripheralType = FPConnectPeripheralType.MOBILE;
                break;
        }
        return basePeripheralType;
    }

    @Override
    public String getModelName(FPBLEConstants.PERIPHERAL_TYPE peripheralType)
    {
        // The display name of the base type: SWING_BABY gives the swing's name, the mobile variants
        // the mobile's.
        return getBasePeripheralType(peripheralType).toString();
    }

    @Override
    public String getPeripheralName(FPUIConstants.ISMART_MESSAGE smartConnectMessage,
                                    FPBLEConstants.PERIPHERAL_TYPE peripheralType,
                                    String peripheralName)
    {

        // Uses the unfolded type's text, unlike getModelName, so a variant keeps its own wording.
        String modelName = peripheralType.toString();

        // These constants come from the smartconnect FPUIConstants and are written fully qualified
        // because the imported FPUIConstants is the api one. The model text is lowercased only for
        // these two expiring messages.
        if (smartConnectMessage == com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING
                || smartConnectMessage == com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.SWING_EXPIRING)
        {
            modelName = modelName.toLowerCase();
        }

        // The check ignores case. A name of "Nursery" gets a space and the type text appended,
        // while a name that already contains that text in any case is returned unchanged. A null
        // name throws NullPointerException.
        if (!peripheralName.toUpperCase().contains(modelName.toUpperCase()))
        {
            peripheralName = peripheralName + " " + modelName;
        }

        return peripheralName;
    }

    @Override
    public FPModel deserializeModel(JSONObject json)
    {
        FPModel model = null;
        try
        {
            // json.get throws JSONException when the key is missing, which leads to the catch
            // below. A value stored as anything other than an Integer throws ClassCastException,
            // which is not caught.
            FPConnectPeripheralType peripheralType = FPConnectPeripheralType.get((Integer) json.get("PERIPHERAL_TYPE"));
            // Uses the same folding as getNewModel, so a stored variant type rebuilds its base
            // model. These constructors get only the JSON and no type argument.
            switch (getBasePeripheralType(peripheralType))
            {
                case SWING:
                    model = new FPSwingModel(json);
                    break;
                case MOBILE:
                    model = new FPMobileModel(json);
                    break;
                case MOBILE_SEAHORSE:
                    model = new FPMobileSeahorseModel(json);
                    break;
                case SEAHORSE:
                    model = new FPSeahorseModel(json);
                    break;
                case SOOTHER:
                    model = new FPSootherModel(json);
                    break;
                case SLEEPER:
                    model = new FPSleeperModel(json);
                    break;
                case DELUXE_SLEEPER:
                    model = new FPDeluxeSleeperModel(json);
                    break;
                case LAMP_SOOTHER:
                    model = new FPLampSootherModel(json);
                    break;
                case BASSINET:
                    model = new FPBassinetModel(json);
                    break;
                case REVOLVE_SWING:
                    model = new FPRevolveSwingModel(json);
                    break;
                case FLG83:
                    model = new FPFLG83Model(json);
                    break;
                case GDD39:
                    model = new FPGDD39Model(json);
                    break;
                case GMN58:
                    model = new FPBunnyModel(json);
                    break;
                case GLD09:
                    model = new FPLumaModel(json);
                    break;
                case GHP38:
                    model = new FPWhisperModel(json);
                    break;
                case MBDEV:
                    model = new FPMBDevModel(json);
                    break;
            }

        } catch (JSONException e)
        {
            // A JSONException raised anywhere in the try is printed and null is returned.
            e.printStackTrace();
        }

        return model;
    }

    @Override
    public FPConnectPeripheralType getPeripheralType(int value)
    {
        // Declared to return FPConnectPeripheralType, which narrows the interface's return type.
        return FPConnectPeripheralType.get(value);
    }

    @Override
    public String getDeviceNotFoundMessage(FPBLEConstants.PERIPHERAL_TYPE periperhalType)
    {

        // The application instance serves as the Context for loading string resources.
        Context context = FPApiApplication.instance();

        // Default message: the turned_off string with the type's text filled into its format
        // argument.
        String message = String.format(context.getString(R.string.turned_off),
                periperhalType.toString());

        if (periperhalType == FPConnectPeripheralType.MOBILE ||
                periperhalType == FPConnectPeripheralType.MOBILE_BABY ||
                periperhalType == FPConnectPeripheralType.MOBILE_BABY_2 ||
                periperhalType == FPConnectPeripheralType.MOBILE_AUDIO)
        {
            // Replaces the default message for the four mobile types checked above. These are the
            // same types that getBasePeripheralType folds into MOBILE; MOBILE_SEAHORSE is not
            // among them and keeps the default.
            message = String.format(context.getString(R.string.turned_off_or_asleep),
                    periperhalType.toString());
        }

        return message;
    }
}
