package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs course studies. A course atom (a button of action type "course study") names its steps in
 * its ref property: the variable names of the step atoms, separated by commas. A course starts at
 * its first step; each step is shown and asked to run (EBookTouch.executeCourseStudyAtom), and a
 * step that has finished (a narrated image whose voice ended) moves the course on to the next one.
 * After the last step the course stays at it.
 */
public class EBookCourseStudyManager {
	private static EBookCourseStudyManager s_objInstance;

	/** The current step index of each course atom that has been started. */
	private final HashMap<Atom, Integer> m_mapCurrentStep = new HashMap<Atom, Integer>();

	public static synchronized EBookCourseStudyManager Instance() {
		if (s_objInstance == null)
			s_objInstance = new EBookCourseStudyManager();
		return s_objInstance;
	}

	/** Starts the course at its first step. */
	public void ExecuteCourseStudy(Atom objCourse) {
		m_mapCurrentStep.put(objCourse, 0);
		runStep(objCourse);
	}

	public boolean IsExistNextCourseStudy(Atom objCourse) {
		return getCurrentStep(objCourse) + 1 < getSteps(objCourse).size();
	}

	/** Runs the next step; after the last one the course stays at it. */
	public void NextCourseStudy(Atom objCourse) {
		int nNext = getCurrentStep(objCourse) + 1;
		if (nNext < getSteps(objCourse).size()) {
			m_mapCurrentStep.put(objCourse, nNext);
			runStep(objCourse);
		}
	}

	/** Hides the atom of the current step. */
	public void HideCourseStudy(Atom objCourse) {
		Atom objStep = getCurrentAtom(objCourse);
		if (objStep != null)
			objStep.setVisibility(false);
	}

	/** Shows the atom of the current step. */
	public void ShowCourseStudy(Atom objCourse) {
		Atom objStep = getCurrentAtom(objCourse);
		if (objStep != null)
			objStep.setVisibility(true);
	}

	private void runStep(Atom objCourse) {
		Atom objStep = getCurrentAtom(objCourse);
		if (objStep == null)
			return;
		objStep.setVisibility(true);
		if (objStep instanceof EBookTouch)
			((EBookTouch) objStep).executeCourseStudyAtom(objCourse);
	}

	private int getCurrentStep(Atom objCourse) {
		Integer nStep = m_mapCurrentStep.get(objCourse);
		return nStep == null ? 0 : nStep;
	}

	private Atom getCurrentAtom(Atom objCourse) {
		ArrayList<Atom> lstSteps = getSteps(objCourse);
		int nStep = getCurrentStep(objCourse);
		return nStep < lstSteps.size() ? lstSteps.get(nStep) : null;
	}

	/** The step atoms the course names that exist in its document, in order. */
	private ArrayList<Atom> getSteps(Atom objCourse) {
		ArrayList<Atom> lstSteps = new ArrayList<Atom>();
		if (objCourse.getDocument() == null)
			return lstSteps;
		for (String strName : objCourse.getAttrib().getRefProperVar().split(",")) {
			Atom objStep = objCourse.getDocument().getAtomByVarName(strName.trim());
			if (objStep != null)
				lstSteps.add(objStep);
		}
		return lstSteps;
	}
}
