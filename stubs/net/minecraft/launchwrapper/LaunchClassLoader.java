// Stand-in for LaunchWrapper's LaunchClassLoader, which no registry serves here.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the game's classes from its URLs itself, passing each through every
 * registered transformer before defining it. What must stay one class on both
 * sides of the loader comes from its parent.
 */
public final class LaunchClassLoader extends URLClassLoader {

    private static final String[] PARENT_PACKAGES = {"java.", "javax.", "jdk.", "sun.",
        "org.objectweb.asm.", "net.minecraft.launchwrapper.", "net.minecraftforge.fml."};

    private final List<IClassTransformer> transformers = new ArrayList<>();

    /**
     * Creates a loader over the given class path, with the caller's loader as its parent.
     */
    public LaunchClassLoader(final URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }

    /**
     * Creates the named transformer and applies it to every class defined from now on.
     */
    public void registerTransformer(final String transformerClassName)
            throws ReflectiveOperationException {
        transformers.add((IClassTransformer) loadClass(transformerClassName).newInstance());
    }

    @Override
    protected Class<?> loadClass(final String name, final boolean resolve)
            throws ClassNotFoundException {
        for (String prefix : PARENT_PACKAGES) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
        URL resource = findResource(name.replace('.', '/') + ".class");
        if (resource == null) {
            throw new ClassNotFoundException(name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resource.openStream()) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
        } catch (IOException exception) {
            throw new ClassNotFoundException(name, exception);
        }
        byte[] basicClass = bytes.toByteArray();
        for (IClassTransformer transformer : transformers) {
            // The name and transformed name are always equal here. LaunchWrapper passes a renaming
            // transformer's mapped name as the second.
            basicClass = transformer.transform(name, name, basicClass);
        }
        return defineClass(name, basicClass, 0, basicClass.length);
    }
}
