package app.zaldebex.player.utils

import okhttp3.Dns
import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import kotlin.random.Random

/**
 * The resolver of the app's HTTP clients, as the "DNS réseau" setting chooses it: the system's
 * ("System"), or a DNS server asked directly over UDP port 53 ("8.8.8.8", "1.1.1.1").
 */
object AppDns : Dns {
    @Volatile
    var server: String = "System"

    override fun lookup(hostname: String): List<InetAddress> {
        val server = server
        if (server == "System") return Dns.SYSTEM.lookup(hostname)
        return queryAddresses(InetSocketAddress(InetAddress.getByName(server), 53), hostname)
    }

    /** Asks [server] for the IPv4 addresses of [hostname] (one A query, 3 s to answer). */
    private fun queryAddresses(server: InetSocketAddress, hostname: String): List<InetAddress> {
        val id = Random.nextInt(0x10000)
        val query = ByteArrayOutputStream().apply {
            // Header: id, recursion desired, one question.
            write(byteArrayOf((id shr 8).toByte(), id.toByte(), 1, 0, 0, 1, 0, 0, 0, 0, 0, 0))
            hostname.trimEnd('.').split('.').forEach { label ->
                val bytes = label.toByteArray(Charsets.US_ASCII)
                write(bytes.size)
                write(bytes)
            }
            // End of name, type A, class IN.
            write(byteArrayOf(0, 0, 1, 0, 1))
        }.toByteArray()
        val answer = ByteArray(1500)
        val length = DatagramSocket().use { socket ->
            socket.soTimeout = 3_000
            socket.send(DatagramPacket(query, query.size, server))
            val packet = DatagramPacket(answer, answer.size)
            socket.receive(packet)
            packet.length
        }
        fun u16(at: Int) = ((answer[at].toInt() and 0xFF) shl 8) or (answer[at + 1].toInt() and 0xFF)
        // A name is labels up to a zero byte, or ends with a two-byte pointer.
        fun skipName(start: Int): Int {
            var at = start
            while (at < length) {
                val len = answer[at].toInt() and 0xFF
                if (len == 0) return at + 1
                if (len and 0xC0 == 0xC0) return at + 2
                at += len + 1
            }
            return at
        }
        if (length < 12 || u16(0) != id || u16(2) and 0xF != 0) throw UnknownHostException(hostname)
        var at = 12
        repeat(u16(4)) { at = skipName(at) + 4 }
        val addresses = mutableListOf<InetAddress>()
        repeat(u16(6)) {
            at = skipName(at)
            if (at + 10 > length) return@repeat
            val type = u16(at)
            val size = u16(at + 8)
            at += 10
            if (type == 1 && size == 4 && at + 4 <= length) {
                addresses += InetAddress.getByAddress(hostname, answer.copyOfRange(at, at + 4))
            }
            at += size
        }
        if (addresses.isEmpty()) throw UnknownHostException(hostname)
        return addresses
    }
}
