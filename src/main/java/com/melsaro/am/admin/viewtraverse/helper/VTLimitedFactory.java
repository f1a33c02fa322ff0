package com.melsaro.am.admin.viewtraverse.helper;

/**
 *	This VTLimitedFactory is a utility class, it does security checks that bad callers
 * did not try to use classes that they shouldn't be using. The "bad callers" in
 * this context are code that is outside the package com.melsaro.am.admin.viewtraverse
 */
public abstract class VTLimitedFactory {

    /**
     * Prefix match on the full class name, so any class whose name begins with this string passes.
     */
    private static final String VT_PREFIX="com.melsaro.am.admin.viewtraverse";

	/** 
	 * A utility method that checks that the caller is valid/allowed to 
	 * be using the real factory
	 */
	protected static final VTLimitedFactory doGetInstance(VTLimitedFactory realFactory)
	{
            // Skips this method and the subclass getInstance that called it, reaching that
            // method's caller.
            String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                    .walk(frames -> frames.skip(2).findFirst()).get().getDeclaringClass().getName();

            // Failure is an Error, not an exception, so ordinary catch (Exception) blocks do not
            // stop it.
            if(!caller.startsWith(VT_PREFIX))
            	throw new java.lang.IllegalAccessError( "You are not allowed to use class "+realFactory.getClass().getName());

            return realFactory;
	}	
	
}
