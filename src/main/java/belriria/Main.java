/*
 * Passes the command-line arguments unchanged to the tournament mode and does nothing else.
 */
package belriria;

/**
 * Starts the program.
 */
public class Main {

	/**
	 * Hands the command line to the tournament mode; see {@link Tournament#tournamentMode(String[])}.
	 */
	public static void main(String[] args) {
		Tournament.tournamentMode(args);
	}
}
