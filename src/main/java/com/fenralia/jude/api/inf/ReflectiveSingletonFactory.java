/*
 * Creates and caches one instance of a class named by string for each class loader. It looks the
 * cached instance up through a weak reference and builds a new one reflectively when the cache is
 * empty or the reference has been cleared. Construction prefers a constructor taking a Set and
 * passes it the factory's shared synchronized set; without one it falls back to the no-argument
 * constructor. Reflection failures are rethrown as ClassNotFoundException.
 */
package com.fenralia.jude.api.inf;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

class ReflectiveSingletonFactory {
	
	/**
	 * Passed to every instance built with the Set constructor, so all of them share one registry,
	 * and anything they add stays strongly referenced by this factory.
	 */
	private final Set instances = Collections.synchronizedSet(new HashSet());
	/**
	 * Weak keys let an unused class loader be collected, and the values are WeakReferences to the
	 * cached instance.
	 */
	private final WeakHashMap singletonsByLoader = new WeakHashMap();
	private final String className;
	
	ReflectiveSingletonFactory(String className) {
		this.className = className;
	}

	public static ReflectiveSingletonFactory newInstance(String className) {
		return new ReflectiveSingletonFactory(className);
	}
	public String getClassName() {
		return className;
	}
	
	public Object getSingleton(ClassLoader classLoader) throws ClassNotFoundException {
		
		// The loop repeats only when another thread registered an instance for the same loader
		// between creation and storage.
		for (;;) {
			
			synchronized (singletonsByLoader) {
				Reference singletonReference = (Reference) singletonsByLoader.get(classLoader);
				if (singletonReference != null) {
					Object singleton = singletonReference.get();
					if (singleton != null)
						return singleton;
					// A cleared reference is dropped so that the code below can create and store a
					// fresh instance.
					singletonsByLoader.remove(classLoader);
				}
			}
			// Creation happens outside the lock, so two threads can each build an instance. The
			// check at the second synchronized block resolves this: the thread that arrives second
			// throws its instance away and loops back to return the stored one.
			Object singleton = createInstance(classLoader);
			WeakReference reference = new WeakReference(singleton);
			// Stored under the loader passed in, so a later lookup with the same loader hits even
			// when the class was defined by a parent loader.
			ClassLoader actualClassLoader = classLoader;
			synchronized (singletonsByLoader) {
				if (singletonsByLoader.containsKey(actualClassLoader)) {
					// A singleton is already registered for this loader; retry the lookup.
					continue;
				}
				singletonsByLoader.put(actualClassLoader, reference);
			}
			
			return singleton;
		}
	}

	private Object createInstance(ClassLoader classLoader) throws ClassNotFoundException {
		try {
			// Passing true runs the class's static initializer while loading.
			Class clazz = Class.forName(getClassName(), true, classLoader);
			Constructor constructor;
			Object[] constructorParameters;
			try {
				// If there is no Set constructor, control falls to the no-argument constructor. If
				// that is also missing, the NoSuchMethodException is caught below and wrapped.
				constructor = clazz.getConstructor(new Class[] { Set.class });
				constructorParameters = new Object[] { instances };
			} catch (NoSuchMethodException e) {
				constructor = clazz.getConstructor(new Class[] {});
				constructorParameters = new Object[] {};
			}
			return constructor.newInstance(constructorParameters);
		} catch (InstantiationException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the constructor so the caller sees its message
			// and cause rather than the reflection wrapper.
			Throwable cause = e.getTargetException();
			throw new ClassNotFoundException(cause.getMessage(), cause);
		}
	}
	
}
