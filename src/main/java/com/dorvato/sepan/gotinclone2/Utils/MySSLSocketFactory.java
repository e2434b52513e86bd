/*
 * Keeps one delegate taken from the platform's default at construction, and each override passes
 * its arguments through and returns the delegate's result unchanged, so sockets and cipher lists
 * match the default factory's.
 */
package com.dorvato.sepan.gotinclone2.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory that hands every call on to the platform's default factory.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

    /**
     * Set once in the constructor and final, so every call goes to the same delegate.
     */
    private final SSLSocketFactory factory;

    public MySSLSocketFactory() {
        // getDefault is declared to return a SocketFactory, hence the cast.
        factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; with autoClose true, closing the SSL socket
        // also closes that socket.
        return factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // localHost and localPort choose the local address and port the socket binds to.
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
