package com.bralador.pqbos.model.status;

/**
 * State of the job a button started: still running, or done.
 */
public enum PROGRAM_STATUS {
	PROGRAM_RUNNING,
	PROGRAM_DONE
}
