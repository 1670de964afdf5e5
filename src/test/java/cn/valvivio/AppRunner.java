package cn.valvivio;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import cn.valvivio.server.StubServer;

/**
 * Starts the server stand-in before the application (and ServerInfo) loads, and shares its one
 * instance between the tests and the sandbox.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Started in the constructor, before any test class or the application loads.
		StubServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Otherwise the sandbox would load its own copy of cn.valvivio.server, and the app and the
		// tests would each hold a separate static server.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("cn.valvivio.server").build();
	}
}
