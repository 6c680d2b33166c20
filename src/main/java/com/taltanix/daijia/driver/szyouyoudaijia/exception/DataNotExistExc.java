/*
 * Unchecked exception whose getMessage returns its own stored text rather than the superclass
 * message.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.exception;

public class DataNotExistExc extends RuntimeException {

    private String message;

    public DataNotExistExc(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
