package com.norbeza.standin;

/**
 * A stand-in for the Luma (GLD09), a magic device, not rebuilt: a magic bullet like the Bunny
 * (StandInBunny) under its own product number, whose toy chip also holds the routine of each day
 * (reports 0x2B Sunday to 0x2F Thursday, 0x90 Friday, 0x91 Saturday), the routine mode, routine
 * music and routine volume.
 */
public class StandInLuma extends StandInBunny {

    private static final String PRODUCT_NUMBER = "1102184718";
    /** The day routine reports, Sunday first. */
    public static final int[] DAY_ROUTINES = {0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x90, 0x91};

    public StandInLuma(String address) {
        super(address, PRODUCT_NUMBER);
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
            case 0x69: return 0x93;
            case 0x6A: return -0x93;
            case 0x77: return 0x98;
            case 0x78: return -0x98;
            default: return super.report(command);
        }
    }
}
