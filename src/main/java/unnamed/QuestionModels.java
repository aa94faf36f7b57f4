/*
 * Holds two process-wide lists, FAQ entries and question entries, which the list fragments clear,
 * refill and read directly through these getters. Each item carries a public checked flag that the
 * fragments flip on tap.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class QuestionModels {

	private static List faqItems = new ArrayList();
	private static List questionItems = new ArrayList();

	public static void addFaq(FaqItem faq) {
		faqItems.add(faq);
	}

	public static List getFaqItems() {
		return faqItems;
	}

	public static void addQuestion(QuestionItem question) {
		questionItems.add(question);
	}

	public static List getQuestionItems() {
		return questionItems;
	}

	public static final class FaqItem {

		public boolean checked = false;
		public String title;
		public String content;

		public FaqItem(String id, String title, String content) {
			this.title = title;
			this.content = content;
		}

		@Override
		public final String toString() {
			return title + "::" + content;
		}
	}

	public static final class QuestionItem {
		public String question;
		public String answer;
		public boolean hasAnswer;
		public boolean checked = false;

		/**
		 * Both strings are URL-decoded as UTF-8, so "a%20b" becomes "a b". hasAnswer follows the
		 * raw answer text, so an empty answer gives false.
		 */
		public QuestionItem(String questIndex, String ans) {
			try {
				question = URLDecoder.decode(questIndex, "utf-8");
				answer = URLDecoder.decode(ans, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(ans)) {
				hasAnswer = false;
			} else {
				hasAnswer = true;
			}
		}
	}
}
