package com.borland.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * FOR SILK INTERNAL USE ONLY!!!
 */
public class ReflectionHelperInternalOnly {

	public static String getSimpleClassName(Class< ? > cls) {
		if (cls.isArray()) {
			// Recurses for each array dimension, e.g. String[][] gives "String[][]".
			return getSimpleClassName(cls.getComponentType()) + "[]"; //$NON-NLS-1$
		}
		final String fullyQualifiedName = cls.getName();
		return getSimpleClassName(fullyQualifiedName);
	}

	/**
	 * For example, "java.util.Map" gives "Map", and a name without a dot is returned unchanged. A
	 * nested class keeps its "Outer$Inner" form.
	 */
	public static String getSimpleClassName(final String fullyQualifiedName) {
		final int lastDotIndex = fullyQualifiedName.lastIndexOf('.');
		if (lastDotIndex < 0) {
			return fullyQualifiedName;
		}
		return fullyQualifiedName.substring(lastDotIndex + 1);
	}

	public static String getPackageName(Class< ? > cls) {
		return getPackageName(cls.getName());
	}

	public static String getPackageName(String className) {
		final int lastDotIndex = className.lastIndexOf('.');
		if (lastDotIndex < 0) {
			return ""; // default package has no name //$NON-NLS-1$
		}
		// For example, "java.util.Map" gives "java.util".
		return className.substring(0, lastDotIndex);
	}

	/**
	 * Check if {@code primitive} is the primitive type of the given wrapper class {@code cls}
	 * 
	 * @param cls class of argument
	 * @param primitive primitive parameter type checked
	 * @return true if {@code primitive} is the primitive type of {@code cls}, false otherwise
	 */
	private static boolean equalsPrimitiveType(Class<?> cls, Class<?> primitive) {
		boolean equal = false;

		try {
			// Wrapper classes expose a public static TYPE field holding their primitive class,
			// e.g. Integer.TYPE is int.class. A class without that field throws, and the result
			// stays false.
			Field primitiveField = cls.getField("TYPE"); //$NON-NLS-1$
			equal = primitive.equals(primitiveField.get(null));
		} catch (Exception ex) {
			// equals will be false by default
		}

		return equal;
	}

	/**
	 * Check if two classes are equal with respect to primitive types. The primitive classes are always equivalent to the
	 * corresponding wrapper types.
	 * 
	 * @param lhs left hand side type
	 * @param rhs right hand side type
	 * @return true if equal or they differ only by primitive values and their corresponding wrappers
	 */
	protected static boolean equalsRespectingPrimitive(Class<?> lhs, Class<?> rhs) {
		// Symmetric: int and Integer are equal, but int and Long are not.
		boolean equal = false;
		// fast check
		if (lhs.equals(rhs)) {
			equal = true;
		} else {
			// slow check with respect to primitive types
			if (lhs.isPrimitive()) {
				equal = equalsPrimitiveType(rhs, lhs);
			} else if (rhs.isPrimitive()) {
				equal = equalsPrimitiveType(lhs, rhs);
			}
		}

		return equal;
	}

	/**
	 * Is {@code superClass} a superclass of {@code cls}?<br>
	 * Similar to {@link Class#isAssignableFrom(Class)}.<br>
	 * This method takes into account the case when primitive classes are passed instead of the wrapper classes and returns true
	 * in all cases for primitive and corresponding wrapper types.
	 * @param cls the type we test
	 * @param superClass the hypothetical superclass of cls
	 * @return true if superClass is a superclass of cls (equals included, primitive and corresponding wrapper types also)
	 */
	protected static boolean isAssignable(Class<?> cls, Class<?> superClass) {
		// A parameter of an interface type matches an argument whose class implements that interface.
		return equalsRespectingPrimitive(cls, superClass) || superClass.isAssignableFrom(cls);
	}

	/**
	 * Is 'cls' a direct or indirect subclass of 'superClass'<br>
	 * This method does not take into account primitive types, use isAssignable for it.<br>
	 * @param cls the class to test
	 * @param superClass the class to test if 'cls' have it as superclass
	 * @return true if 'cls' is a direct or indirect subclass of 'superClass' otherwise false
	 */
	protected static boolean isDerivedFrom(Class<?> cls, Class<?> superClass) {
		cls = NullCheck.checkNotNull(cls);
		superClass = NullCheck.checkNotNull(superClass);
		// Same classes return false here; isAssignable covers equality separately.
		if (cls.equals(superClass)) {
			return false;
		}

		// test each parent until it is null
		for (Class<?> actualSuperClass = cls; actualSuperClass != null; actualSuperClass = actualSuperClass.getSuperclass()) {
			if (actualSuperClass.equals(superClass)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Shared by all calls, keyed by runtime class and then field name. Entries are never removed.
	 */
	private static Map<Class, Map<String, Field>> fieldMap = new HashMap<Class, Map<String,Field>>();

	/**
	 * Returns the value of a (possibly private) field of the object or of one of its superclasses.
	 * Can be used in conjunction with {@link #invokePrivateMethod(Object, String, Object...)} to
	 * access the private fields and methods of the object under test.
	 * 
	 * @param object which contains private variable to query
	 * @param name which is the name of the private variable
	 * @return Object contained in private variable 'name' or null if it doesn't exist
	 */
	public static Object getPrivateFieldValueInHierachy(Object object, String name) {
		return getPrivateFieldValueInHierachy(object, name, null);
	}

	/**
	 * Returns the value of a (possibly private) field of the object or of one of its superclasses,
	 * if it is of the expected type. Found Field objects are cached per class.
	 */
	public static Object getPrivateFieldValueInHierachy(Object object, String name, Class exepectedType)
	{
		// The cache key is the runtime class, so a field found in a superclass is cached under the
		// subclass.
		Class<?> clazz = object.getClass();
		// Is field in hashmap?
		Map<String, Field> classFieldMap = fieldMap.get(clazz);
		if(classFieldMap != null)
		{
			Field field = classFieldMap.get(name);
			if (field != null) {
				try {
					Object value = field.get(object);
					// With an expected type, a null value never matches. A mismatch falls through
					// to a fresh search of the hierarchy.
					if (exepectedType == null
							|| (value != null && exepectedType.isAssignableFrom(value.getClass())))
						return value;

				} catch (IllegalArgumentException e) {
					// this should not be possible
				} catch (IllegalAccessException e) {
					// this should not be possible
				}
			}
		}
		else
		{
			// An empty map is created on the first lookup for this class.
			fieldMap.put(clazz, new HashMap<String, Field>());
		}
		while (clazz != null) {
			try {
				// getDeclaredFields sees private fields of this class only, hence the walk
				// upwards. A subclass field shadows a same-named superclass field. If its value
				// has the wrong type, the search continues and the cache entry is overwritten by
				// the match further up.
				Field[] fields = clazz.getDeclaredFields();				
				for (Field currentField: fields) {
					if (currentField.getName().equals(name)) {
						// If access cannot be granted, the exception is caught below and the
						// search moves on to the superclass.
						currentField.setAccessible(true);
						fieldMap.get(object.getClass()).put(name, currentField);
						try {
							Object value = currentField.get(object);
							if (exepectedType == null || (value != null && exepectedType.isAssignableFrom(value.getClass())))
								return value;

						} catch (IllegalArgumentException e) {
							return null;
						} catch (IllegalAccessException e) {
							return null;
						}
					}
				}
			} catch (final Throwable t) { 
				// ignore and continue with the superclass
			}

			clazz = clazz.getSuperclass();
		}
		
		return null;
	}

	/**
	 * This method sets the value of a protected/private field to the given value.
	 * It can be used for injecting mocks in the class under test.
	 * @param targetObject
	 * @param fieldName
	 * @param fieldValue
	 * @return true, if the operation was successful, otherwise false
	 */
	public static boolean setFieldValue(Object targetObject, String fieldName, Object fieldValue) {
		 	Field field;
		    try {
		        // The nearest declaration in the hierarchy wins.
		        field = targetObject.getClass().getDeclaredField(fieldName);
		    } catch (NoSuchFieldException ex) {
		        field = null;
		    }
		    Class superClass = targetObject.getClass().getSuperclass();
		    while (field == null && superClass != null) {
		        try {
		            field = superClass.getDeclaredField(fieldName);
		        } catch (NoSuchFieldException ex) {
		            // The loop advances only on a miss; once a field is found, it stops.
		            superClass = superClass.getSuperclass();
		        }
		    }
		    if (field == null) {		        
		    	return false;
		    }
		    // Only IllegalAccessException gives false. A value of the wrong type throws
		    // IllegalArgumentException to the caller.
		    field.setAccessible(true);
		    try {
		        field.set(targetObject, fieldValue);
		    } catch (IllegalAccessException ex) {
		       return false;
		    }
		    return true;
	}

	private ReflectionHelperInternalOnly() {
	}

	/**
	 * Invoke a public method on the specified {@code object} with the specified {@code parameters}. This method looks up the method name from public methods of all classes in
	 * the class hierarchy and invokes the first matching method.
	 * <p>
	 * @param object to invoke the method on, must not be {@code null}
	 * @param methodName the method name to invoke, must not be {@code null}
	 * @param parameters the parameters for the method, must not be {@code null}
	 * @return Object returned by the method or {@code null} if no matching method was found
	 */
	public static Object invokePublicMethod(Object object, String methodName, Object... parameters) {
		final boolean onlyPublicMembers = true;
		final boolean swallowExceptions = false;
		// An exception thrown by the invoked method is rethrown unchecked.
		return invokeMethodImpl(object, methodName, onlyPublicMembers, swallowExceptions, parameters);
	}

	/**
	 * Invoke a private method on the specified {@code object} with the specified {@code parameters}. This method looks up the method name from declared methods of all classes in
	 * the class hierarchy and invokes the first matching method. Exceptions are ignored and this method returns {@code null}.
	 * <p>
	 * WARNING!!! This method accesses private methods using the Java Reflection API.
	 * 
	 * @param object to invoke the method on, must not be {@code null}
	 * @param methodName the method name to invoke, must not be {@code null}
	 * @param parameters the parameters for the method, must not be {@code null}
	 * @return Object returned by the method or {@code null} if an exception occurs
	 */
	public static Object invokePrivateMethod(Object object, String methodName, Object... parameters) {
		final boolean onlyPublicMembers = false;
		final boolean swallowExceptions = true;
		// Any exception thrown by the invoked method is swallowed and null is returned.
		return invokeMethodImpl(object, methodName, onlyPublicMembers, swallowExceptions, parameters);
	}

	/**
	 * This method actually does the work to peel back the layers of onion and search the methods of the passed in
	 * object and any superclass. When the method is found and the parameters match, the method is invoked on the object.
	 * If onlyPublicMethods is set to true, this will be the first matching public method found based on the order provided
	 * by java.lang.Class.getMethods. If onlyPublicMethods is set to false, this will be the first matching method found 
	 * (which may be private or protected) - based on the order provided by java.lang.Class.getDeclaredMethods.
	 * 
	 * Noting that this means the first public method in the parent class could be used because no matching methods exist
	 * in the subclass.
	 * 
	 * @param object to call the method on
	 * @param methodName to invoke
	 * @param onlyPublicMethods to call public methods directly (normal Java accessibility)
	 * @param swallowExceptions to indicate that the exceptions could be swallowed
	 * @param parameters to pass to the method
	 * @return Object result (or null for a void method) if successful, otherwise null
	 */
	private static Object invokeMethodImpl(Object object, String methodName, boolean onlyPublicMethods, boolean swallowExceptions, Object... parameters) {
		InvocationTargetException lastInvocationTargetException = null;

		// A method that throws stops the search, so no method is invoked a second time.
		for (Class< ? > classObject = object.getClass(); classObject != null; classObject = classObject.getSuperclass()) {
			try {
				final Method method = getMatchingMethod(methodName, classObject, onlyPublicMethods, parameters);
				if (method == null) {
					// check for next method from next superclass
					continue;
				}

				// Returns null for void methods, which callers cannot tell apart from "not found".
				return method.invoke(object, parameters);
			} catch (InvocationTargetException ex) {
				// remember the exception thrown by the invoked method
				lastInvocationTargetException = ex;
				break;
			} catch (Throwable t) {
				// swallow all other exceptions
			}
		}

		// The exception thrown by the invoked method is rethrown unless exceptions are swallowed.
		if (lastInvocationTargetException != null && !swallowExceptions) {
			throw RuntimeExceptionUtil.wrapInRuntimeException(lastInvocationTargetException.getTargetException());
		}
		return null;
	}

	/**
	 * This method accepts a method name, class and parameters and then looks through the class methods to find a matching method.
	 * If a matching method is found, this method returns the matching method.
	 * 
	 * @param methodName to look for (Note method name matching is case-sensitive)
	 * @param classObject to look through
	 * @param onlyPublicMethods to call public methods directly (normal Java accessibility)
	 * @param parameters which are used to match the method
	 * @return Method if successful, otherwise null
	 */
	private static Method getMatchingMethod(String methodName, Class< ? > classObject, boolean onlyPublicMethods, Object... parameters) {
		// first pass - by name
		Method[] methods = onlyPublicMethods ? classObject.getMethods() : classObject.getDeclaredMethods();
		// getMethods and getDeclaredMethods return methods in no particular order. When several
		// overloads match, which one is chosen is not fixed.
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				// second pass - verify signature `fuzzy compare` by parameter
				if (parameterTypesMatch(method, parameters)) {
					// we have a match
					if (!onlyPublicMethods) {
						// make it accessible in the object
						method.setAccessible(true);
					}
					return method;
				}
			}
		}

		return null;
	}

	/**
	 * This method compares the passed parameters against the parameter types of the method being evaluated.
	 * 
	 * @param method that will be evaluated
	 * @param parameters which are used to match the method
	 * @return Boolean true if the method parameter types match the parameter types specified, otherwise false
	 */
	private static boolean parameterTypesMatch(Method method, Object... parameters) {
		boolean isMatch = false;
		final Class< ? >[] parameterTypes = method.getParameterTypes();

		// The argument count must match exactly, so a varargs method needs its arguments passed as
		// one array.
		if (parameters.length == parameterTypes.length) {
			isMatch = true;
			for (int idx = 0; idx < parameterTypes.length; ++idx) {
				// A null argument matches any parameter that is not primitive. Primitive parameters
				// match their boxed arguments through isAssignable.
				if (parameters[idx] == null ? parameterTypes[idx].isPrimitive()
						: !isAssignable(parameters[idx].getClass(), parameterTypes[idx])) {
					// not assignable
					isMatch = false;
					break;
				}
			}
		}

		return isMatch;
	}
}
