/*
 * Gives every test class the standard Robolectric runner with a class loader that leaves the
 * com.caucho. and stubs. packages to the normal JVM loader. Because those classes are not reloaded
 * for each test, their static state is shared across tests.
 */
package cn.cf.shop_ele.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps Hessian and the stand-in server out of the sandbox, so Hessian sees its classes once and
 * the server is one per JVM.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				.doNotAcquirePackage("stubs.")
				.doNotAcquireClass("stubs.StubServer")
				.build();
	}
}
