package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

/**
 This class defines an exception that get thrown by the method of an
 implementation of DataLoader.
 */
public class DataLoaderException extends Exception {
    /**
     * Kept in its own field rather than passed to the Throwable cause, so getCause() does not
     * return it. Use getRootException() to read it.
     */
    Throwable _rootException = null;

    /**
     Constructs a new exception with a null detail message.
     */
    public DataLoaderException() {
    }
    
    /**
     Constructs a new exception with the specified detail message.
     */
    public DataLoaderException(String message) {
        super(message);
    }

    /**
     Constructs a new exception with the specified detail message and
     the root cause of the excetpion.
     */
    public DataLoaderException( String message, Throwable rootException){
        super(message);
        _rootException = rootException;
    }

    /**
     Returns the root cause of the excetion or null if not available.
     */
    public Throwable getRootException() {
        return _rootException;
    }

    /**
     Returns a string representation of this class.
     @return Strign representation of this exception.
    */
    public String toString() {
        // The detail message is left out of the result; only the class name and the root exception
        // appear.
        String msg = getClass().getName();
        if (null != _rootException) {
            msg = msg + ", root exception is: " +
                _rootException.toString();
        }
        return msg;
    }
}
