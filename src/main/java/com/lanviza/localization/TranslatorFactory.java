package com.lanviza.localization;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the translations for the language of the context's current locale. Texts without an entry,
 * and every text in a language without a table, stay in English.
 */
public final class TranslatorFactory {

	/**
	 * The English texts, in the order of each language's row below.
	 */
	private static final String[] TEXTS = {"Yes", "No", "Feedback", "Close feedback form", "Send feedback",
			"Subject", "Email", "Message", "Screenshot", "Remove screenshot", "Please enter your email"};

	private static final Map<String, Map<String, String>> TABLES = new HashMap<String, Map<String, String>>();

	static {
		TABLES.put("de", table("Ja", "Nein", "Feedback", "Feedback-Formular schließen", "Feedback senden",
				"Betreff", "E-Mail", "Nachricht", "Bildschirmfoto", "Bildschirmfoto entfernen",
				"Bitte geben Sie Ihre E-Mail-Adresse ein"));
		TABLES.put("fr", table("Oui", "Non", "Commentaires", "Fermer le formulaire", "Envoyer les commentaires",
				"Objet", "E-mail", "Message", "Capture d'écran", "Supprimer la capture d'écran",
				"Veuillez saisir votre adresse e-mail"));
		TABLES.put("es", table("Sí", "No", "Comentarios", "Cerrar el formulario", "Enviar comentarios",
				"Asunto", "Correo electrónico", "Mensaje", "Captura de pantalla", "Quitar la captura de pantalla",
				"Introduzca su correo electrónico"));
	}

	private TranslatorFactory() {
	}

	private static Map<String, String> table(String... translations) {
		Map<String, String> table = new HashMap<String, String>();
		for (int i = 0; i < TEXTS.length; i++) {
			table.put(TEXTS[i], translations[i]);
		}
		return table;
	}

	public static Translator create(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		final Map<String, String> table = TABLES.get(locale.getLanguage());
		return new Translator() {
			@Override
			public String translate(String text) {
				if (table == null || !table.containsKey(text)) {
					return text;
				}
				return table.get(text);
			}
		};
	}
}
