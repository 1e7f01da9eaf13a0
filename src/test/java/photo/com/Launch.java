/*
 * Launches BaseActivity in Robolectric under a runner derived from AppTestRunner, then reports the
 * home screen as text and, where the machine allows, as an image. start() gathers each distinct
 * visible non-empty text under the decor view in first-seen order, then lists the drawer menu
 * titles. screenshot() draws the laid-out decor view into a bitmap. Both go through launch(),
 * which builds and idles a fresh activity.
 */
package photo.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import photo.com.base.view.BaseActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app in Robolectric as a launcher would, prints the
 * texts on the home screen and the drawer's items, and writes a screenshot to target/home.png
 * where Robolectric's native graphics has a library for this machine. Not part of the test run.
 */
@RunWith(Launch.Runner.class)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public class Launch {

    @Test
    public void start() {
        Activity activity = launch();
        // LinkedHashSet keeps first-seen order and drops repeated texts.
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== Home screen ==");
        texts.forEach(text -> System.out.println("  " + text));
        System.out.println("== Drawer ==");
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        View root = launch().getWindow().getDecorView();
        // Sized from the laid-out decor view: w411dp at xhdpi's 2x density gives a bitmap 822 px
        // wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void collect(View view, Set<String> texts) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the set.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Leaves out the screenshot, and says so, where native graphics has no library. */
    public static class Runner extends AppTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected boolean isIgnored(FrameworkMethod method) {
            // Maps the JVM's OS name and architecture to a resource folder; Linux on amd64, for
            // example, looks for native/linux/x86_64/.
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            // Any name that starts with neither mac nor windows is treated as linux.
            os = os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : "linux";
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
            // Only methods carrying @GraphicsMode are checked here, so start() always falls
            // through to the parent's rule.
            if (method.getAnnotation(GraphicsMode.class) != null
                    && Launch.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") == null) {
                System.out.println("No screenshot on this machine: Robolectric's native graphics has no library for "
                        + os + "/" + arch + ".");
                return true;
            }
            return super.isIgnored(method);
        }
    }
}
