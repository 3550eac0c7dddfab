package com.borland.util;

/**
 * Utility class dealing with runtime exceptions.
 */
public class RuntimeExceptionUtil {
	
	private RuntimeExceptionUtil() {
		// just that no one can instantiate this class
	}

    /**
     * If <code>t</code> is already a runtime exception, it gets returned immediately;
     * otherwise a runtime exception is created using <code>t</code> as cause. 
     * 
     * @param t throwable to wrap
     * @return runtime exception wrapping <code>t</code> unless <code>t</code> is already a runtime exception
     */    
    public static RuntimeException wrapInRuntimeException(Throwable t) {
        // Runtime exceptions pass through unchanged, so wrapping twice never nests them; checked
        // exceptions and errors are wrapped and keep the cause's message.
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t.getMessage(), t);
    }

}
