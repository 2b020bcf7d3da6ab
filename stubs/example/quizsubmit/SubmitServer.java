/*
 * Stand-in for the question-submission server (http://quiz-submit.example/submitvof), which
 * cannot be had here. It listens on a loopback port, answers /submitvof with 200 and appends each
 * submission to a file, one line each: question, answer and name, separated by tabs. The app
 * reaches it through the JVM's http.proxyHost / http.proxyPort settings.
 *
 * java -cp target/classes example.quizsubmit.SubmitServer PORT FILE
 */
package example.quizsubmit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SubmitServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Listening on 127.0.0.1:" + server.getAddress().getPort() + ", writing to " + args[1]);
    }

    /** Port 0 takes any free port. */
    public static HttpServer start(int port, final File submissions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/submitvof", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new HashMap<String, String>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String param : (query == null ? "" : query).split("&")) {
                    int equals = param.indexOf('=');
                    if (equals > 0) {
                        params.put(param.substring(0, equals), URLDecoder.decode(param.substring(equals + 1), "UTF-8"));
                    }
                }
                synchronized (submissions) {
                    try (Writer out = new FileWriter(submissions, true)) {
                        out.write(params.get("q") + "\t" + params.get("a") + "\t" + params.get("n") + "\n");
                    }
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
