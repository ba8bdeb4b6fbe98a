/*
 * Stand-in for the szsicod printer SDK's serial port: opens only when the host attached the
 * stand-in printer at that path (MemoryPrinter.attachSerial); no device file is opened. The
 * serial printer reports the SDK's status flags: 0x01 offline, 0x08 out of paper, 0x20 cover
 * open, 0x40 recoverable error (head too hot), 0x100 mechanical error (cutter), 0x200 paper near
 * end.
 */
package com.szsicod.print.io;

import java.io.File;

import standin.MemoryPrinter;

public class SerialAPI extends InterfaceAPI {

    private final File device;

    public SerialAPI(File device, int baudrate, int flags) {
        this.device = device;
    }

    @Override
    boolean isAttached() {
        return MemoryPrinter.isAttachedAt(device.getPath());
    }

    @Override
    public int status() {
        return MemoryPrinter.code(0, 0x200, 0x08, 0x40, 0x20, 0x100, 0x01);
    }
}
