// Stand-in for the OPPO (ColorOS) push SDK (not served): the result of a command.
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
