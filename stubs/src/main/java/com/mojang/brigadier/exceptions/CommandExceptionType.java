// Stand-in for Brigadier's CommandExceptionType: marker for kinds of syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
