/*
 * Stand-in for the device's renderer (OpenGL ES 2.0), which no JVM has: it answers libGDX's GL20
 * and GL10 calls with new ids for glGen* and glCreate*, success for the compile and link status
 * queries, and nothing else: no extensions, empty logs, nothing drawn.
 */
package renderer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.graphics.GL20;

public final class GLStandIn implements InvocationHandler {
    private int lastId;

    /** One object that is both a GL20 and a javax.microedition.khronos.opengles.GL10. */
    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
                new Class<?>[] { GL20.class, javax.microedition.khronos.opengles.GL10.class }, new GLStandIn());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return "GLStandIn";
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (method.getReturnType() == int.class) return ++lastId;
            if (args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, ++lastId);
            }
        } else if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
            ((IntBuffer) args[2]).put(0, GL20.GL_TRUE);
        }
        // Any other call returns 0, false, an empty string or null and writes nothing, so
        // glGetIntegerv leaves its buffer unchanged and glCheckFramebufferStatus returns 0 where a
        // real driver reports a complete framebuffer.
        return defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == String.class) return "";
        return null;
    }
}
