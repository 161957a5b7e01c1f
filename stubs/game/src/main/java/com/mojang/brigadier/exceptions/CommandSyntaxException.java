/* Stand-in for brigadier: a plain replacement with only the members MC-WORLD's client mod calls. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
