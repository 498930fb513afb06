package com.norbeza.standin;

import android.os.SystemClock;

/**
 * A stand-in for the Luma (GLD09), a magic device, not rebuilt: a magic bullet like the Bunny
 * (StandInBunny) under its own product number, whose toy chip also holds the routine of each day
 * (reports 0x2B Sunday to 0x2F Thursday, 0x90 Friday, 0x91 Saturday), the routine mode, routine
 * music and routine volume. With routine mode on, it runs a day's routine when the routine's start
 * time comes on its clock: its operation mode (report 0x1E) turns to routine (7) and its routine
 * task status (0x94) gives task 1, the routine's first step in progress.
 */
public class StandInLuma extends StandInBunny {

    private static final String PRODUCT_NUMBER = "1102184718";
    /** The day routine reports, Sunday first. */
    public static final int[] DAY_ROUTINES = {0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x90, 0x91};
    /** Where its clock was at its last look, once a second, and when (SystemClock) that was. */
    private long looked = -1;
    private long lookedAt;

    public StandInLuma(String address) {
        super(address, PRODUCT_NUMBER);
        handler.postDelayed(this::look, 1000);
    }

    /** Set/request of each day's routine: 0x5A/0x5B Sunday ... 0x66/0x67 Saturday. */
    @Override
    protected int report(byte command) {
        int c = command & 0xFF;
        if (c >= 0x5A && c <= 0x67) {
            int report = DAY_ROUTINES[(c - 0x5A) / 2];
            return (c - 0x5A) % 2 == 0 ? report : -report;
        }
        switch (c) {
            case 0x58: return 0x92;
            case 0x59: return -0x92;
            case 0x68: return -0x94;
            case 0x69: return 0x93;
            case 0x6A: return -0x93;
            case 0x72: return -0x1E;
            case 0x77: return 0x98;
            case 0x78: return -0x98;
            default: return super.report(command);
        }
    }

    /**
     * Starts the routine whose start time its clock has run past since its last look, unless the
     * phone has set its date since.
     */
    private void look() {
        handler.postDelayed(this::look, 1000);
        long now = clock();
        long passed = Math.floorMod(now - looked, WEEK);
        byte[] mode = held(0x92);
        for (int day = 0; looked >= 0 && dateSetAt < lookedAt && mode != null && mode[0] == 1 && day < 7; day++) {
            byte[] routine = held(DAY_ROUTINES[day]);
            if (routine == null || routine[0] == (byte) 0xFF) continue;
            long start = ((day * 24L + bcd(routine[0])) * 60 + bcd(routine[1])) * 60;
            long due = Math.floorMod(start - looked, WEEK);
            if (due > 0 && due <= passed) run(routine);
        }
        looked = now;
        lookedAt = SystemClock.elapsedRealtime();
    }

    /** Task number 1; the tasks of the first step in progress (task id t in byte (t + 1) / 2, odd ids high). */
    private void run(byte[] routine) {
        byte[] status = new byte[7];
        status[0] = 1;
        for (int i = 2; i < routine.length; i++) {
            int task = routine[i] & 0xF;
            if ((routine[i] >> 4 & 0xF) == 1 && task > 0) status[(task + 1) / 2] |= 1 << (task % 2 == 1 ? 4 : 0);
        }
        tell(0x94, status);
        tell(0x1E, new byte[]{7});
    }
}
