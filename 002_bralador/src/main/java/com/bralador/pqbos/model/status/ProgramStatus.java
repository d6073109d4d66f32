package com.bralador.pqbos.model.status;

/**
 * The state of the job a button started, shared by the whole engine.
 */
public class ProgramStatus {
	private static PROGRAM_STATUS s_eStatus = PROGRAM_STATUS.PROGRAM_DONE;

	public static void setProgramStatus(PROGRAM_STATUS eStatus) {
		s_eStatus = eStatus;
	}

	public static PROGRAM_STATUS getProgramStatus() {
		return s_eStatus;
	}
}
