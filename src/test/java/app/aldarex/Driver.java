package app.aldarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nrs.aldarex.counters.MessageDialog;

/**
 * Test support. The program opens its dialogs modally, so a step that opens one runs on a thread
 * of its own, and the test gets the dialog as a user sees it: it fills the fields and presses the
 * buttons through the dialog's actionPerformed, which lets the step go on.
 */
public final class Driver {
    /**
     * Threads started by open, kept until finish joins them.
     */
    private static final List<Thread> steps = new ArrayList<Thread>();
    private static final List<Throwable> failures = new ArrayList<Throwable>();

    static {
        // AWT's own file dialog: a test answers it by setDirectory and setFile, then hides it. (The
        // GTK one can miss a hide that comes before its window is up, and then never returns.)
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
    }

    private Driver() {
    }

    /** Builds the main window as AldaRex.main does, with the properties of the current user.home. */
    public static AldaRex start() throws Exception {
        AldaRex app = new AldaRex();
        // The same calls in the same order as AldaRex.main. The properties are read from the
        // current user.home, so a test sets that first.
        call(app, "loadProperties");
        call(app, "addToolbar");
        app.pack();
        app.placeWindow();
        call(app, "buildMenuBar");
        app.setVisible(true);
        return app;
    }

    /** Calls a no-argument method of the main window that the program itself calls. */
    public static Object call(AldaRex app, String method) throws Exception {
        // getDeclaredMethod also finds private methods, but only those declared in AldaRex itself.
        Method m = AldaRex.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(app);
    }

    /**
     * Runs the step on a thread of its own and returns the window of the given type that it opens,
     * once every step still running waits in a dialog's show: a dialog hidden before that would
     * leave its show waiting for good.
     */
    public static <T extends Window> T open(Class<T> type, Runnable step) throws InterruptedException {
        // Windows already up are skipped, so a dialog left open from before is never returned.
        List<Window> before = new ArrayList<Window>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                before.add(w);
            }
        }
        Thread thread = new Thread(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                synchronized (failures) {
                    failures.add(t);
                }
            }
        });
        synchronized (steps) {
            steps.add(thread);
        }
        thread.start();
        // 200 tries 50 ms apart give the step about 10 seconds to open the window.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Returning before every step waits could let a test hide a dialog before its
                // show, which would leave that show waiting for good.
                if (type.isInstance(w) && w.isShowing() && !before.contains(w) && stepsWait()) {
                    return type.cast(w);
                }
            }
            synchronized (failures) {
                if (!failures.isEmpty()) {
                    throw new AssertionError("the step failed", failures.get(0));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    private static boolean stepsWait() {
        synchronized (steps) {
            for (Thread t : steps) {
                // in a dialog's show, or handing its work to the event thread, whose show goes on
                // dispatching the answers sent to it there
                boolean inShow = Arrays.stream(t.getStackTrace())
                        .anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport")
                                || f.getMethodName().equals("invokeAndWait"));
                // A step that has ended counts as waiting; a live step counts only while WAITING
                // in a show or an invokeAndWait.
                if (t.isAlive() && !(inShow && t.getState() == Thread.State.WAITING)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A click on a button of the message, on the event thread as a click is: show then returns its result. */
    public static void answer(MessageDialog message, String command) {
        try {
            // invokeAndWait returns only once the handler has run on the event thread.
            EventQueue.invokeAndWait(() -> message.actionPerformed(
                    new ActionEvent(message, ActionEvent.ACTION_PERFORMED, command)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for every step to end, and fails with the first error one of them threw. */
    public static void finish() throws InterruptedException {
        List<Thread> running;
        synchronized (steps) {
            // The list is cleared so that later opens wait only on steps started after this point.
            running = new ArrayList<Thread>(steps);
            steps.clear();
        }
        for (Thread t : running) {
            // A step gets up to 10 seconds to end.
            t.join(10000);
            if (t.isAlive()) {
                throw new AssertionError("a step is still waiting on a dialog");
            }
        }
        synchronized (failures) {
            if (!failures.isEmpty()) {
                Throwable t = failures.get(0);
                // Cleared so that the same failure is not reported again by a later test.
                failures.clear();
                throw new AssertionError("a step failed", t);
            }
        }
    }

    /** File > Exit, with the JVM's exit turned into an exception: true when the program exited. */
    @SuppressWarnings("removal")
    public static boolean exit(AldaRex app) {
        SecurityException exited = new SecurityException("exit");
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so installing this manager changes nothing but
            // exit.
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                // The one instance is thrown so that the catch can tell it from any other
                // SecurityException.
                throw exited;
            }
        });
        try {
            app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "exit"));
            return false;
        } catch (SecurityException e) {
            return e == exited;
        } finally {
            // Removed even when exit threw, so the later steps and tests run without it.
            System.setSecurityManager(null);
        }
    }

    /** The texts of the labels in the window, in order, one a line. */
    public static String text(Container c) {
        StringBuilder out = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof Label) {
                out.append(((Label) child).getText()).append('\n');
            } else if (child instanceof Container) {
                out.append(text((Container) child));
            }
        }
        return out.toString();
    }

    /** The value of a field of the object, private ones too: a dialog's text field, say. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField sees only the class's own fields, so the walk climbs through the
        // superclasses.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The component of the given type, the index-th in a depth-first walk of the container. */
    public static <T extends Component> T find(Container c, Class<T> type, int index) {
        List<T> found = new ArrayList<T>();
        collect(c, type, found);
        // An index past the last match throws IndexOutOfBoundsException.
        return found.get(index);
    }

    private static <T extends Component> void collect(Container c, Class<T> type, List<T> found) {
        for (Component child : Arrays.asList(c.getComponents())) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }
}
