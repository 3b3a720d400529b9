/*
 * Contract for one protocol command: build its request frame, parse replies, report its code.
 */
package com.zenmeno.command;

public interface Command {

	void parseData(byte[] b);

	byte[] ComposerCommand(String s);

	int getComand();

}
