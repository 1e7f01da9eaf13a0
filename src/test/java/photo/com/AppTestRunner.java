package photo.com;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Runs the app as a device would: the manifest's content providers (WorkManager's initializer,
 * Picasso's provider) are installed before App.onCreate, which Robolectric skips by default. As
 * WorkManager keeps its instance in statics that outlive a test, it is forgotten after each one.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private ClassLoader sandboxClassLoader;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class)
                .invoke(environment, true);
        sandboxClassLoader = sandbox.getRobolectricClassLoader();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            Class<?> workManager = Class.forName("androidx.work.impl.WorkManagerImpl", true, sandboxClassLoader);
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = workManager.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
