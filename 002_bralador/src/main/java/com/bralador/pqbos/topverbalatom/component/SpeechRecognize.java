package com.bralador.pqbos.topverbalatom.component;

/**
 * A speech recognizer a control can keep to turn speech into text; none is started.
 */
public class SpeechRecognize {
}
