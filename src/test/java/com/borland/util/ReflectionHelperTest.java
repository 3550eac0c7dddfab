/*
 * Exercises ReflectionHelperInternalOnly against a small Base/Derived pair: reading and writing
 * private fields up the class hierarchy, calling private and public methods where the arguments
 * choose the overload, and deriving simple class names and package names. Lookups that find
 * nothing return null or false instead of throwing. Exceptions from the invoked method are
 * swallowed for private calls but rethrown for public ones, and the failures counter confirms that
 * both calls reached the method.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

public class ReflectionHelperTest {
	static class Base {
		private String name = "base";
		private int count = 1;
		int failures;

		private String describe(int times, String suffix) {
			return name + times + suffix;
		}

		private String describe(CharSequence text) {
			return "text " + text;
		}

		public void fail(String why) {
			failures++;
			throw new IllegalStateException(why);
		}
	}

	static class Derived extends Base {
		/**
		 * Shadows Base.count with a boxed value, so a lookup by name on a Derived finds this field
		 * first and returns 2.
		 */
		private Integer count = 2;
	}

	@Test
	public void reachesPrivateFieldsThroughTheHierarchy() {
		Derived derived = new Derived();
		assertEquals("base", ReflectionHelperInternalOnly.getPrivateFieldValueInHierachy(derived, "name"));
		assertEquals(2, ReflectionHelperInternalOnly.getPrivateFieldValueInHierachy(derived, "count"));
		assertEquals(2, ReflectionHelperInternalOnly.getPrivateFieldValueInHierachy(derived, "count", Integer.class));
		// When the requested type does not match the Integer field, the typed lookup returns null
		// instead of throwing.
		assertNull(ReflectionHelperInternalOnly.getPrivateFieldValueInHierachy(derived, "count", String.class));
		assertNull(ReflectionHelperInternalOnly.getPrivateFieldValueInHierachy(derived, "missing"));

		assertTrue(ReflectionHelperInternalOnly.setFieldValue(derived, "name", "changed"));
		assertEquals("changed", ReflectionHelperInternalOnly.getPrivateFieldValueInHierachy(derived, "name"));
		assertFalse(ReflectionHelperInternalOnly.setFieldValue(derived, "missing", "x"));
	}

	@Test
	public void invokesMethodsMatchingPrimitivesAndRethrowsOnlyForPublicCalls() {
		Derived derived = new Derived();
		assertEquals("base3!", ReflectionHelperInternalOnly.invokePrivateMethod(derived, "describe", 3, "!"));
		// A Long argument does not match the int parameter and no widening is applied, so no
		// overload is found and null comes back.
		assertNull(ReflectionHelperInternalOnly.invokePrivateMethod(derived, "describe", 3L, "!"));
		// A null argument matches the String parameter, and string concatenation turns it into
		// "null".
		assertEquals("base3null", ReflectionHelperInternalOnly.invokePrivateMethod(derived, "describe", 3, null));
		// A String argument selects the CharSequence overload, so parameter types that the
		// argument is assignable to also match.
		assertEquals("text abc", ReflectionHelperInternalOnly.invokePrivateMethod(derived, "describe", "abc"));
		assertNull(ReflectionHelperInternalOnly.invokePrivateMethod(derived, "fail", "swallowed"));
		try {
			ReflectionHelperInternalOnly.invokePublicMethod(derived, "fail", "thrown");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("thrown", e.getMessage());
		}
		// The count of 2 proves that the private call also ran fail before its exception was
		// swallowed.
		assertEquals(2, derived.failures);
		// invokePublicMethod does not reach the private describe and returns null.
		assertNull(ReflectionHelperInternalOnly.invokePublicMethod(derived, "describe", 3, "!"));

		// Array types get one [] per dimension, and nested classes keep Outer$Inner, giving the
		// binary name without its package.
		assertEquals("String[][]", ReflectionHelperInternalOnly.getSimpleClassName(String[][].class));
		assertEquals("ReflectionHelperTest$Base", ReflectionHelperInternalOnly.getSimpleClassName(Base.class));
		assertEquals("java.util", ReflectionHelperInternalOnly.getPackageName(Map.class));
		// A name without any dot yields an empty package.
		assertEquals("", ReflectionHelperInternalOnly.getPackageName("Plain"));
	}
}
