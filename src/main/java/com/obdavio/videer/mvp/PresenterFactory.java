/*
 * A reflection helper that both MVP base classes use to build a presenter without a separate
 * factory for each screen.
 */
package com.obdavio.videer.mvp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter named by the second type argument of an MVP screen's generic superclass.
 */
class PresenterFactory {
  @SuppressWarnings("unchecked")
  static <P> P create(Class<?> screen) {
    Type type = screen.getGenericSuperclass();
    // Climbs past non-generic subclasses. For a class that extends SelectImgActivity, the loop
    // moves up once and reads SelectImgActivity's parameterized superclass.
    while (!(type instanceof ParameterizedType)) {
      screen = screen.getSuperclass();
      type = screen.getGenericSuperclass();
    }
    // Index 1 is P in <V, P>, so the order of the type arguments matters. The argument must be a
    // plain class with an accessible no-argument constructor.
    Type presenter = ((ParameterizedType) type).getActualTypeArguments()[1];
    try {
      return (P) ((Class<?>) presenter).newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      throw new IllegalStateException("cannot create " + presenter, e);
    }
  }
}
