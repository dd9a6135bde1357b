/*
 * Supplies SSL sockets to Apache Commons HttpClient by implementing its
 * SecureProtocolSocketFactory. One SSLContext is built lazily on first use and kept in the
 * instance. Every createSocket overload takes its socket from that context's socket factory. The
 * overload that receives HttpConnectionParams applies the connection timeout itself by binding and
 * connecting an unconnected socket.
 */
package com.quariro.myplan.net.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class TrustAllSocketFactory implements SecureProtocolSocketFactory {
    /**
     * Null until the first createSocket call; getSslContext fills it.
     */
    private SSLContext sslContext = null;
    
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            // A failure here is printed and null is returned, and getSslContext stores it. Because
            // the field stays null, the next call tries to create the context again.
            sslContext = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate validation applies
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }
    
    /**
     * Creates the context on the first call and reuses the same instance afterwards.
     */
    private SSLContext getSslContext() {
        if (this.sslContext == null) {
            this.sslContext = createSslContext();
        }
        return this.sslContext;
    }
    
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return this.getSslContext().getSocketFactory().createSocket(host, port);
    }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException {
        return this.getSslContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
    }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        // The timeout is read from params, so a null params is rejected before any socket is made.
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        int timeout = params.getConnectionTimeout();
        SocketFactory socketFactory = this.getSslContext().getSocketFactory();
        Socket socket;
        // A timeout of zero means no limit, so the one-step create-and-connect is used. Any other
        // value needs an unconnected socket, so that connect can take the timeout in milliseconds.
        if (timeout == 0) {
            socket = socketFactory.createSocket(host, port, localAddress, localPort);
        } else {
            socket = socketFactory.createSocket();
            InetSocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
            InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
            // Binding first keeps the caller's local address and port. connect then throws
            // SocketTimeoutException if the server is not reached within the timeout.
            socket.bind(localaddr);
            socket.connect(remoteaddr, timeout);
        }
        return socket;
    }
    
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
