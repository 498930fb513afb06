/*
 * Keeps the connection state machine in a pairing-button cooldown. Entering the state schedules a
 * PAIRING_TIMEOUT_FINISHED event on the main thread 30 seconds later, and that event moves the
 * machine to FPStateNotConnected. Leaving the state by any path cancels the timer.
 */
package com.norbeza.api.ble.connectivity.connection;

import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.utilities.FPLogger;

@SuppressWarnings("NonAtomicOperationOnVolatileField")
class FPStateNotConnectedInPairingButtonTimeout extends FPConnectionState {

	/**
	 * Delay in milliseconds before the timeout event is posted: 30000 ms is 30 seconds.
	 */
	private static final int FP_PAIRING_BUTTON_TIMEOUT = 30000;

	private static final String TAG = FPStateNotConnectedInPairingButtonTimeout.class.getSimpleName();

	/**
	 * Bound to the main looper, so the delayed event reaches the manager on the main thread. Each
	 * state instance owns its own handler, so clearing it in afterState removes only this state's
	 * pending timer.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FPStateNotConnectedInPairingButtonTimeout(FPConnectionManager mConnectionManager) {
		super(mConnectionManager);
	}

	@Override
	public void onState() {
		handler.postDelayed(() -> {
			getConnectionManager().handleEvent(new FPConnectionEvent(FPConnectionEvent.EventType.PAIRING_TIMEOUT_FINISHED));
		}, FP_PAIRING_BUTTON_TIMEOUT);
	}

	@Override
	public void afterState() {
		// Leaving this state by any route cancels the pending timeout and clears the manager's pairing-timeout flag.
		handler.removeCallbacksAndMessages(null);
		getConnectionManager().setInPairingTimeout(false);
	}

	@Override
	public void handleEvent(FPConnectionEvent connectionEvent) {
		// The base handling runs first for every event, and only the timeout event then causes a
		// transition here.
		super.handleEvent(connectionEvent);
		if (connectionEvent.getEventType() == FPConnectionEvent.EventType.PAIRING_TIMEOUT_FINISHED) {
			FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] pairing timeout finished ");
			transferTo(FPStateNotConnected.class);
		}
	}

	@Override
	public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
		return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_IN_PAIRING_BUTTON_TIMEOUT;
	}


}
