package com.norbeza.api.fw;

import java.util.List;

/*
*  This class holds the list of FPFirmwareInfo objects
* */
public class FPFirmwareInfoContainer {

    /**
     * This list is public and never initialised, so it stays null until assigned.
     */
    public List<FPFirmwareInfo> updates;
}
