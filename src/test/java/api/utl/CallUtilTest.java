package api.utl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CallUtilTest {

	/** The class and method that called the one asking, not frames near the thread's start. */
	@Test
	public void callerIsTheMethodThatCalledTheAskingOne() {
		assertEquals(CallUtilTest.class, Asker.callerClass());
		assertEquals("callerIsTheMethodThatCalledTheAskingOne", Asker.callerMethod());
	}

	private static class Asker {
		static Class<?> callerClass() {
			return CallUtil.callerClass();
		}

		static String callerMethod() {
			return CallUtil.callerMethod();
		}
	}
}
