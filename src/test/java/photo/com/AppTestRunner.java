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
 * Picasso's provider) are installed before App.onCreate, which Robolectric skips by default.
 * WorkManager's instance and constraint trackers (which hold the test's application and its
 * ConnectivityManager) and material's snackbar queue live in statics that outlive a test, so
 * they are forgotten after each one.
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
            forget("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", "sDefaultInstance");
            forget("androidx.work.impl.constraints.trackers.Trackers", "sInstance");
            forget("com.google.android.material.snackbar.SnackbarManager", "snackbarManager");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void forget(String className, String... fieldNames) throws ReflectiveOperationException {
        Class<?> owner = Class.forName(className, true, sandboxClassLoader);
        for (String name : fieldNames) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
