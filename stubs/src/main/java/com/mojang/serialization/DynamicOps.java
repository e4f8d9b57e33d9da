// Stand-in for DataFixerUpper's DynamicOps: names a form of data (T) that codecs read and write.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
