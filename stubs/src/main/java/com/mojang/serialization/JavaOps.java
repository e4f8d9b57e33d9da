// Stand-in for DataFixerUpper's JavaOps: data as plain Java maps, lists, strings and numbers.
package com.mojang.serialization;

public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {}
}
