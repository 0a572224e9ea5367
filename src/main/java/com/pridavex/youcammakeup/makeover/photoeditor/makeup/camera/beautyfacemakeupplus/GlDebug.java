/*
 * Logs one OpenGL draw call: the texture id and the full contents of the vertex and
 * texture-coordinate buffers as comma-separated lists.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import com.pf.common.utility.Log;

import java.nio.FloatBuffer;

public final class GlDebug
{
    public static final class Draw {
        /**
         * Logged at debug level with the location as the tag.
         */
        public static void draw(String location, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            Log.d(location, "onDraw texture:" + textureId + " cubeBuffer:" + BufferFormat.format(cubeBuffer) + " textureBuffer:" + BufferFormat.format(textureBuffer));
        }

        public static final class BufferFormat {
            public static String format(FloatBuffer buffer) {
                StringBuilder builder = new StringBuilder("[");
                // Reads by absolute index up to capacity, so the position is unchanged and values
                // past the limit are included; an empty buffer gives "[]" and one holding 0 and 1
                // gives "[0.0,1.0]".
                if (buffer.capacity() > 0) {
                    builder.append(buffer.get(0));
                    for (int i = 1; i < buffer.capacity(); i++) {
                        builder.append(',').append(buffer.get(i));
                    }
                }
                builder.append(']');

                return builder.toString();
            }
        }
    }
}
