/*
 * Downloads a product-search results page over HTTP, parses it with Jsoup, and prints each
 * result's title and link. It then fetches each linked product page and prints its title and
 * price. searchProducts drives the flow: it calls fetchPage for the results page and
 * scrapeProductDetails for every result that has a link. All requests go through one shared
 * HttpClient.
 */
package melririo;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AmazonScraper {
    private final HttpClient httpClient;


    public AmazonScraper() {
        this.httpClient = HttpClient.newHttpClient();
       
    }

    /**
     * Sends a plain GET. Any status other than 200 throws IOException carrying the code, including
     * redirects, because a client from newHttpClient does not follow them.
     */
    public String fetchPage(String url) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder()
            .uri(URI.create(url))
            .build();

        HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

        if (response.statusCode() != 200) {
            throw new IOException("Unexpected code " + response.statusCode());
        }

        return response.body();
    }

    public void searchProducts(String keyword) throws IOException, InterruptedException {
        // The keyword is URL-encoded as UTF-8 so spaces and symbols survive in the query; for
        // example "red mug" becomes "red+mug".
        String url = "https://www.amazon.com/s?k=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8.toString());
        String html = fetchPage(url);
        Document doc = Jsoup.parse(html);

        Elements products = doc.select(".s-main-slot .s-result-item"); // Selector para productos
        for (Element product : products) {
            Element titleElement = product.select("h2 .a-link-normal").first();
            String title = titleElement != null ? titleElement.text() : "No title found";

            Element linkElement = product.select("h2 .a-link-normal").first();
            // The href is relative, so the site origin is prefixed to make a fetchable URL.
            String link = linkElement != null ? "https://www.amazon.com" + linkElement.attr("href") : "No link found";

            System.out.println("Product: " + title);
            System.out.println("Link: " + link);
            
            // Compares against the placeholder text set above, so only results with a real link
            // trigger a detail fetch.
            if (!link.equals("No link found")) {
                // Detail pages are fetched one by one; an exception from any of them ends the
                // whole loop.
                scrapeProductDetails(link);
            }
        }
    }

    public void scrapeProductDetails(String url) throws IOException, InterruptedException {
        String html = fetchPage(url);
        Document doc = Jsoup.parse(html);

        Element titleElement = doc.select("#productTitle").first();
        String title = titleElement != null ? titleElement.text() : "No title found";

        // Takes the first matching price element in document order.
        Element priceElement = doc.select(".a-price .a-offscreen").first();
        String price = priceElement != null ? priceElement.text() : "No price found";

        System.out.println("Title: " + title);
        System.out.println("Price: " + price);
    }

	
}
