/*
 * Stand-in for the szsicod printer SDK's port (com.szsicod.print.io): a link to the shared
 * MemoryPrinter, opened only when the host attached a printer there. The port also sets how the
 * printer reports its status word.
 */
package com.szsicod.print.io;

import standin.MemoryPrinter;

public abstract class InterfaceAPI {

    private boolean open;

    /**
     * @return 0 when the printer answered, -1 otherwise
     */
    public int openDevice() {
        open = isAttached();
        return open ? 0 : -1;
    }

    public void closeDevice() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public int write(byte[] data) {
        if (!open) return -1;
        MemoryPrinter.write(data);
        return data.length;
    }

    abstract boolean isAttached();

    /**
     * The printer's status word, 0 when it is ready.
     */
    public abstract int status();
}
