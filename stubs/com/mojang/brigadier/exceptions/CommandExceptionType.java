// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandExceptionType, written for this project.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
