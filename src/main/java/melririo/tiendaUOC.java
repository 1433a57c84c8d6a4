/*
 * Turns lists of parsed JSON objects, each a Map, into ordered maps of screenshot URLs, genre ids
 * with their slugs, and per-platform stock entries. Two lowercase switch lookups map genre and
 * platform strings to fixed integer ids and return -1 when nothing matches, and callers skip those
 * entries. Each resolved platform or store gets a new ProductStock with a random stock and price.
 * Every call builds a fresh LinkedHashMap, so the output follows input order.
 */
package melririo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class tiendaUOC {
	
	/**
	 * The price is a whole part from 20 to 60 plus one of seven fixed fractions, so it lies
	 * between 20.0 and 60.99; for example, 37 plus 0.95 gives 37.95.
	 */
	protected static double generateRandomPrice() {
        Random random = new Random();
        int minParteEntera = 20;
        int maxParteEntera = 60;
        // nextInt(41) yields 0 to 40, which shifted by 20 gives 20 to 60 inclusive.
        int parteEntera = random.nextInt(maxParteEntera - minParteEntera + 1) + minParteEntera;

        double[] decimales = {0.0, 0.45, 0.50, 0.55, 0.9, 0.95, 0.99};
        double parteDecimal = decimales[random.nextInt(decimales.length)];

        return parteEntera + parteDecimal;
    }
	
	
    protected static int generateRandomStock() {
        Random random = new Random();
        int minStock = 0;
        int maxStock = 500;
        // nextInt(501) yields 0 to 500 inclusive.
        return random.nextInt(maxStock - minStock + 1) + minStock;
    }
    
    /**
     * Each URL is both key and value, so a repeated URL collapses into one entry at its first-seen
     * position.
     */
    protected static Map<String,String> getScreenshots(List<Object> screenshots){
		Map<String,String> imagenes = new LinkedHashMap<String,String>();
		// The cast through Object lets the List<Object> be iterated as Maps, and a non-Map element
		// throws ClassCastException here.
		for(Map m : (List<Map>)(Object)screenshots) {
			String url = (String) m.get("image");
			imagenes.put(url, url);
		}
		return imagenes;
	}
	

	/**
	 * Genres are keyed by the id from getGenero, and unknown slugs are printed and skipped. Slugs
	 * that share an id, such as "casual" and "arcade" (both 13), overwrite each other, so the
	 * later slug sits at the earlier position.
	 */
	protected static Map<Integer,String> getGeneroFromJSON(List<Object> genres){
		Map<Integer,String> generos = new LinkedHashMap<Integer,String>();
		for(Map m : (List<Map>)(Object)genres) {
			String genero = (String) m.get("slug");
			int id = getGenero(genero);
			if(id<=0) {
				System.out.println("No existe: "+genero);
				continue;
			}
			generos.put(id, genero);
		}
		return generos;
	}
	
    protected static Map<Integer,ProductStock> getPlataformByPlataforma(String name, List<Object> platforms){
		Map<Integer,ProductStock> plataformas = new LinkedHashMap<Integer,ProductStock>();
		for(Map m : (List<Map>)(Object)platforms) {
			// The lookup tries the slug first and then the display name; for example, a name
			// "PlayStation 4" lowercases to "playstation 4" and gets id 10.
			Map platf = (Map) m.get("platform");
			String slug = (String) platf.get("slug");
			int id = getPlataform(slug);
			
			if(id<=0) {
				String n = (String) platf.get("name");
				id = getPlataform(n);
			}
			if(id<=0) {
				continue;
			}

			ProductStock ps = new ProductStock();
			ps.idPlatform=id;
			ps.stock = generateRandomStock();
			ps.price=generateRandomPrice();
			
			// Entries that resolve to the same id replace the earlier ProductStock.
			plataformas.put(id, ps);
		}
		return plataformas;
	} 

    protected static Map<Integer,ProductStock> getPlataformByStore(String name, List<Object> stores){
		Map<Integer,ProductStock> plataformas = new LinkedHashMap<Integer,ProductStock>();
		for(Map m : (List<Map>)(Object)stores) {
			// This reads each element's nested "store" map and otherwise resolves ids exactly as
			// the platform version does.
			Map store = (Map) m.get("store");
			String slug = (String) store.get("slug");
			int id = getPlataform(slug);
			
			if(id<=0) {
				String n = (String) store.get("name");
				id = getPlataform(n);
			}
			if(id<=0) {
				continue;
			}
			
			ProductStock ps = new ProductStock();
			ps.idPlatform=id;
			ps.stock = generateRandomStock();
			ps.price=generateRandomPrice();

			plataformas.put(id, ps);
		}
		return plataformas;
	}
	
	protected static int getGenero(String name) {
		int id = -1;
		
		// A null name throws NullPointerException at toLowerCase.
		switch (name.toLowerCase()) {
		
	    case "action":
	   		id=1;
	        break;
	        
	    case "strategy":
	   		id=2;
	        break;
	        
	    case "role-playing-games-rpg":
	    case "rpg":
	   		id=3;
	        break;
	        
	    case "shooter":
	   		id=4;
	        break;
	        
	    case "adventure":
	   		id=5;
	        break;
	        
	    case "puzzle":
	   		id=6;
	        break;
	        
	    case "racing":
	   		id=7;
	        break;
	        
	    case "sports":
	   		id=8;
	        break;
	        
	    case "indie":
	   		id=9;
	        break;
	        
	    case "platformer":
	   		id=10;
	        break;
	        
	    case "multiplayer":
	    case "massively-multiplayer":
	   		id=11;
	        break;
	        
	    case "simulation":
	   		id=12;
	        break;
	        
	    case "casual":
	    case "family":
	    case "arcade":
	   		id=13;
	        break;
	        
	    case "fighting":
	   		id=14;
	        break;
        
		}
		
		return id;
	}
	
	protected static int getPlataform(String name) {
		int id = -1;
		
		// Names that match no case keep -1.
		switch (name.toLowerCase()) {
		
	    case "steam":
	    case "pc":
	   		id=1;
	        break;
	        
	    case "ea-app":
	   		id=2;
	        break;
	        
	    case "rockstar":
	   		id=3;
	        break;
	        
	    case "epic-games":
	    case "epic-game":
	   		id=4;
	        break;
	        
	    case "gog":
	   		id=5;
	        break;
	        
	    case "battle-net":
	   		id=6;
	        break;
	        
	    case "microsoft-store":
	   		id=7;
	        break;
	        
	    case "ubisoft":
	   		id=8;
	        break;
	        
	    case "playstation 3":
	    case "playstation-3":
	    case "playstation3":
	   		id=9;
	        break;
	        
	    case "playstation 4":
	    case "playstation-4":
	    case "playstation4":
	   		id=10;
	        break;
	        
	    case "playstation5":
	    case "playstation-5":
	    case "playstation 5":
	   		id=11;
	        break;
	        
	    case "xbox360":
	    case "xbox-360":
	    case "xbox 360":
	   		id=12;
	        break;
	        
	    case "xbox one":
	    case "xboxone":
	    case "xbox-one":
	    case "xbox-store":
	   		id=13;
	        break;
	        
	    case "xbox-series-x":
	    case "xbox-series-x-s":
	   		id=14;
	        break;
	        
	    case "switch":
	    case "nintendo-switch":
	    case "nintendo":
	   		id=15;
	        break;
        
		}
		
		return id;
	}
}
