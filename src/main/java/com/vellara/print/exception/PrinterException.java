/*
 * Unchecked error that the printers throw; it carries a PrinterStatusEnum status code for the
 * caller beside the message.
 */
package com.vellara.print.exception;

public class PrinterException extends RuntimeException {

    private final int status;

    public PrinterException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
