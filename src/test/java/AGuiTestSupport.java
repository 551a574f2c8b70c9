import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * What the GUI tests share: a fresh working folder and user.home, answering the program's modal
 * dialogs from another thread, finding components, and trapping System.exit.
 */
public class AGuiTestSupport {

    /** Status of the last trapped System.exit, or null. */
    public static volatile Integer exitStatus;

    /** Empties the working folder (the build's test-work folder) and points user.home at a new temporary folder. */
    public static File freshStart() throws Exception {
        File cwd = new File(System.getProperty("user.dir"));
        File[] old = cwd.listFiles();
        if (old != null) {
            for (File f : old) {
                delete(f);
            }
        }
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        trapExit();
        return home;
    }

    /** The folder the program made for its own files (user.ini, sources.fil) under the fresh user.home. */
    public static File programFolder() {
        File[] made = new File(System.getProperty("user.home")).listFiles(f -> f.isDirectory() && !f.isHidden());
        if (made == null || made.length != 1) {
            throw new AssertionError("not one folder made under user.home: " + java.util.Arrays.toString(made));
        }
        return made[0];
    }

    public static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                delete(k);
            }
        }
        f.delete();
    }

    /** The repository's top folder (set by the build). */
    public static File projectRoot() {
        return new File(System.getProperty("project.root", "../.."));
    }

    /** A port that was free a moment ago. */
    public static int freePort() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Starts a stand-in of stubs/ (e.g. "FtpStub.java", port, folder, "mvs") as the README does, waits
     * until its port answers, and stops it when the test JVM ends. Its log goes to stub-<port>.log.
     */
    public static Process startStub(String file, int port, String... more) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add(new File(projectRoot(), "stubs/" + file).getPath());
        cmd.add(String.valueOf(port));
        cmd.addAll(java.util.Arrays.asList(more));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File("stub-" + port + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        waitFor("stand-in on port " + port, () -> {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return p;
    }

    /**
     * Runs main of the class in a child JVM in the working folder, with this user.home and stubs/bin first
     * on PATH as the README's start has it (for `start` and `notepad`); returns its exit status. Its
     * output goes to child.log.
     */
    public static int runWithStubsOnPath(Class<?> main, String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.security.manager=allow",
                "-Duser.home=" + System.getProperty("user.home"), "-Dproject.root=" + projectRoot().getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(java.util.Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("child.log"));
        pb.environment().put("PATH", new File(projectRoot(), "stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        Process p = pb.start();
        if (!p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("child JVM did not end");
        }
        return p.exitValue();
    }

    /** Makes System.exit throw instead of ending the test JVM, and records its status. */
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(100);
        }
    }

    /**
     * Sends a right-button event of that id and modifiers to the point of the component, as the
     * popup trigger, until the popup shows: a window activation still pending from the last dialog
     * hides a popup shown before it.
     */
    public static void popupTrigger(Component c, int id, int modifiers, int x, int y, BooleanSupplier shown) {
        waitFor("popup", () -> {
            onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, true,
                    java.awt.event.MouseEvent.BUTTON3)));
            pause(300);
            return shown.getAsBoolean();
        });
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void onEdt(Runnable r) {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof SecurityException && exitStatus != null)) {
                throw new RuntimeException(e.getCause());
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The showing dialog whose title contains the text, waiting for it. */
    public static Dialog dialog(String titlePart) {
        Dialog[] found = new Dialog[1];
        waitFor("dialog " + titlePart, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().contains(titlePart)) {
                    found[0] = (Dialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** On another thread: waits for the dialog and clicks its button with that text, or with null closes it by its close box. */
    public static Thread answer(String titlePart, String buttonText) {
        Thread t = new Thread(() -> {
            Dialog d = dialog(titlePart);
            // A JOptionPane clears its answer when its dialog's shown event is handled: let that
            // event pass first, or the dialog returns as if closed.
            pause(100);
            onEdt(() -> { });
            if (buttonText == null) {
                onEdt(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
            } else {
                click(d, buttonText);
            }
        }, "answer " + titlePart);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Clicks the button or menu item with that text (without its mnemonic) inside the container. */
    public static void click(Container in, String text) {
        AbstractButton b = find(in, AbstractButton.class, x -> text.equals(x.getText()));
        onEdt(() -> b.doClick());
    }

    /** Runs the menu item with that text on the window's menus, as a user's choice does. */
    public static void menu(Container in, String text) {
        JMenuItem item = find(in, JMenuItem.class, x -> text.equals(x.getText()));
        onEdt(() -> item.doClick());
    }

    /** The first component of that type that matches, searched through menus too; waits for it. */
    public static <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName() + " in " + in.getName(), () -> (found[0] = search(in, type, test)) != null);
        return type.cast(found[0]);
    }

    static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        Component[] kids = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component k : kids) {
            T t = search(k, type, test);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
