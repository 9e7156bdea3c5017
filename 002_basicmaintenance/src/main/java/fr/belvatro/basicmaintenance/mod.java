package fr.belvatro.basicmaintenance;

/**
 * Decides which players kick() leaves online; LIST applies whenever the mode is neither OP nor
 * PERMISSION.
 */
public enum mod {
	/**
	 * Mode qui se base sur la permission basicmaintenance.join
	 */
	PERMISSION("permission"),

	/**
	 * Mode qui se bas sur les opérateurs (player.isOp())
	 */
	OP("op"),
	
	/**
	 * Mode qui se base sur la liste des joueurs autorisés (player.getName())
	 */
	LIST("list");
	
	private final String str;
	mod(String s){
		this.str = s;
	}
	public final String str(){
		return this.str;
	}
};
