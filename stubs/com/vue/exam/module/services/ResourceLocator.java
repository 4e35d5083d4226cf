/* Stand-in for the vendor's com.vue.exam.module.services.ResourceLocator: finds the resources (images, fonts) of exam modules. */
package com.vue.exam.module.services;

import java.net.URL;

/** Finds resources of exam modules on the class path of the given (or this class's) class loader. */
public class ResourceLocator {

    private final ClassLoader loader;

    public ResourceLocator() {
        this(ResourceLocator.class.getClassLoader());
    }

    public ResourceLocator(ClassLoader loader) {
        this.loader = loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    /** The resource at the path, or null when there is none. */
    public URL getResource(String path) {
        if (path == null) {
            return null;
        }
        return loader.getResource(path.startsWith("/") ? path.substring(1) : path);
    }
}
