/*
 * A fixed list of attributed quotes.
 */
package app.focus;

public class Quotes {
    /**
     * Each entry is the quote in curly quotation marks, then "=", then the author. No quote
     * contains "=", so the first "=" separates text from author.
     */
    public static final String[] quotes = new String[] {
            "“A wealth of information creates a poverty of attention.”=Herbert Simon",
            "“Distraction wastes our energy, concentration restores it.”=Sharon Salzberg",
            "“Simply put, humans are not wired to be constantly wired.”=Cal Newport",
            "“The ultimate freedom is a free mind, and we need technology that’s on our team to help us live, feel, think and act freely.”=Tristan Harris",
            "“Be the designer of your world and not merely the consumer of it.”=James Clear",
            "“What if we stopped celebrating being busy as a measurement of importance?”=Greg McKeown",
            "“The cure for boredom is curiosity. There is no cure for curiosity.”=Nir Eyal",
            "“Your goal is not to battle with the mind, but to witness the mind.”=Swami Muktananda",
            "“Without new experiences, something inside of us sleeps. The sleeper must awaken.”=Frank Herbert",
            "“Nature is pleased with simplicity. And nature is no dummy.”=Isaac Newton"
    };
}
